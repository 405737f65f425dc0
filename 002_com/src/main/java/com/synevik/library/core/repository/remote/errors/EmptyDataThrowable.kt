/*
 * Open CommonThrowable subtype holding just a message, so callers can subclass it.
 */
package com.synevik.library.core.repository.remote.errors

open class EmptyDataThrowable(message: String) : CommonThrowable(message)
