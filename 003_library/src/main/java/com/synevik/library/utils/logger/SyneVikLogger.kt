/*
 * Writes straight to Android's Log under a non-null tag, turning any message object into text with
 * a string template. Only the debug path, and d and log through it, checks isErrorLoggingEnabled;
 * error, errorException, logError and warn always write.
 */
package com.synevik.library.utils.logger

import android.util.Log
import com.synevik.library.utils.isErrorLoggingEnabled

internal object SyneVikLogger {

    fun debug(tag: String, message: Any) {
        if (isErrorLoggingEnabled()) {
            Log.d(tag, "$message")
        }
    }

    fun error(tag: String, message: Any) {
        Log.e(tag, "$message")
    }

    fun errorException(tag: String, exception: Exception) {
        Log.e(tag, "", exception)
    }

    /**
     * Short forms the callers use: d and log as debug, logError as errorException.
     */
    fun d(tag: String, message: Any) = debug(tag, message)

    /**
     * Same as d; both pass through to debug, so both are gated by isErrorLoggingEnabled.
     */
    fun log(tag: String, message: Any) = debug(tag, message)

    /**
     * Takes any Throwable rather than only an Exception, and writes an empty message with its
     * stack trace.
     */
    fun logError(tag: String, throwable: Throwable) {
        Log.e(tag, "", throwable)
    }

    fun warn(tag: String, message: Any) {
        Log.w(tag, "$message")
    }

}
