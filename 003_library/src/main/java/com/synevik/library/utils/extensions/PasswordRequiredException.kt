package com.synevik.library.utils.extensions

/**
 * The knowledge base asks for a password (password_authorization_required).
 */
class PasswordRequiredException : Exception()
