package com.synevik.library.utils.extensions

/**
 * The server rate-limits the client (429).
 */
class TooManyRequestsException : Exception()
