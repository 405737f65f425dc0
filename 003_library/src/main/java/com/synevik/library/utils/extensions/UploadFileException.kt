package com.synevik.library.utils.extensions

/**
 * The picked file could not be uploaded.
 */
class UploadFileException : Exception()
