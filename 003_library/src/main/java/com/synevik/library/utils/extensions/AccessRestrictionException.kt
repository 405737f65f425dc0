package com.synevik.library.utils.extensions

/**
 * The server refused access (401/403) with no password error.
 */
class AccessRestrictionException : Exception()
