/*
 * Exception subclass that holds nothing beyond an optional message handed to Exception.
 */
package com.synevik.library.utils.extensions

class TestErrorException(message: String? = null) : Exception(message)
