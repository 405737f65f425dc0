package com.synevik.library.utils.extensions

/**
 * The knowledge base password was not accepted (unauthorized).
 */
class WrongPasswordException : Exception()
