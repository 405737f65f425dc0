package com.synevik.library.utils.extensions

/**
 * The server rejected the request without telling why (400).
 */
class UnknownException : Exception()
