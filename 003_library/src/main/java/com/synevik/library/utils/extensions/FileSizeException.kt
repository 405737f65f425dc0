package com.synevik.library.utils.extensions

/**
 * The picked file is larger than the upload limit.
 */
class FileSizeException : Exception()
