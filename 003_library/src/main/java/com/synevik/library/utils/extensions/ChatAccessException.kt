package com.synevik.library.utils.extensions

/**
 * The chat can't be accessed (400/406).
 */
class ChatAccessException : Exception()
