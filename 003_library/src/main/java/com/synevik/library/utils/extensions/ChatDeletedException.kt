package com.synevik.library.utils.extensions

/**
 * The chat no longer exists (404).
 */
class ChatDeletedException : Exception()
