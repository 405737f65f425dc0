package com.synevik.library.utils.extensions

/**
 * The picked file can't be opened or read.
 */
class OpenFileException : Exception()
