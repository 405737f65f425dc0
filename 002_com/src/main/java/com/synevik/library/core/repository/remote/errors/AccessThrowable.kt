/*
 * ErrorHandler returns this CommonThrowable subtype for HTTP 401 or 403.
 */
package com.synevik.library.core.repository.remote.errors

class AccessThrowable(message: String) : CommonThrowable(message)
