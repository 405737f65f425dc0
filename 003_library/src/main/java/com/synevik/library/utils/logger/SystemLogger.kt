/*
 * The default HcLoggerApi, which writes each call to Android's Log at the matching level. Every
 * level method returns early unless isErrorLoggingEnabled() is true, so turning that off silences
 * debug through error alike. logException is the exception: it prints the stack trace with no
 * check.
 */
package com.synevik.library.utils.logger

import android.util.Log
import com.synevik.library.utils.isErrorLoggingEnabled

internal class SystemLogger : HcLoggerApi {
    override fun debug(tag: String?, msg: String) {
        if (!isErrorLoggingEnabled()) return
        Log.d(tag, msg)
    }

    override fun debugWithThrowable(tag: String?, msg: String, tr: Throwable?) {
        if (!isErrorLoggingEnabled()) return
        Log.d(tag, msg, tr)
    }

    override fun info(tag: String?, msg: String) {
        if (!isErrorLoggingEnabled()) return
        Log.i(tag, msg)
    }

    override fun warn(tag: String?, msg: String) {
        if (!isErrorLoggingEnabled()) return
        Log.w(tag, msg)
    }

    override fun error(tag: String?, msg: String) {
        if (!isErrorLoggingEnabled()) return
        Log.e(tag, msg)
    }

    override fun errorWithThrowable(tag: String?, msg: String, tr: Throwable?) {
        if (!isErrorLoggingEnabled()) return
        Log.e(tag, msg, tr)
    }

    override fun logException(e: Exception) {
        // Goes to standard error rather than Log, and is not gated by isErrorLoggingEnabled.
        e.printStackTrace()
    }

}
