/*
 * Base error type; ErrorHandler maps every failure to one of these.
 */
package com.synevik.library.core.repository.remote.errors

open class CommonThrowable(message: String) : Throwable(message)
