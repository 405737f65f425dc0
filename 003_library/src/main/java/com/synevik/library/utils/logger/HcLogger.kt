package com.synevik.library.utils.logger

/**
 * Forwards every call to api. With the default SystemLogger, nothing but logException is written
 * unless error logging is enabled.
 */
@Suppress("unused")
class HcLogger(private val api: HcLoggerApi = SystemLogger()) {

    fun debug(tag: String?, msg: String) {
        api.debug(tag, msg)
    }

    /**
     * Passes an empty message, so the throwable carries all the detail.
     */
    fun debugThrowable(tag: String?, tr: Throwable?) {
        api.debugWithThrowable(tag, "", tr)
    }

    fun debugWithThrowable(tag: String?, msg: String, tr: Throwable?) {
        api.debugWithThrowable(tag, msg, tr)
    }

    fun info(tag: String?, msg: String) {
        api.info(tag, msg)
    }

    fun warn(tag: String?, msg: String) {
        api.warn(tag, msg)
    }

    fun error(tag: String?, msg: String) {
        api.error(tag, msg)
    }

    fun errorThrowable(tag: String?, tr: Throwable?) {
        api.errorWithThrowable(tag, "", tr)
    }

    fun logException(e: Exception) {
        api.logException(e)
    }

    /**
     * Short forms the callers use: log and d write at debug level (d with an optional throwable),
     * e at error level with a message or a throwable.
     */
    fun log(tag: String?, message: String) {
        api.debug(tag, message)
    }

    fun d(tag: String?, message: String, throwable: Throwable? = null) {
        if (throwable == null) api.debug(tag, message) else api.debugWithThrowable(tag, message, throwable)
    }

    fun e(tag: String?, message: String) {
        api.error(tag, message)
    }

    fun e(tag: String?, throwable: Throwable?) {
        api.errorWithThrowable(tag, "", throwable)
    }

}
