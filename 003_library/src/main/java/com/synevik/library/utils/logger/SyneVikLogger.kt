package com.synevik.library.utils.logger

import android.util.Log
import com.synevik.library.utils.isErrorLoggingEnabled

internal object SyneVikLogger {

    /**
     * Only debug checks isErrorLoggingEnabled. error, errorException and warn always reach Log.
     */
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

    fun warn(tag: String, message: Any) {
        Log.w(tag, "$message")
    }

}
