package com.synevik.library.utils.logger

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Forwards every call to api. With the default SystemLogger, nothing but logException is written
 * unless error logging is enabled.
 */
@Suppress("unused")
class HcLogger(private val api: HcLoggerApi = SystemLogger()) {

    fun debug(tag: String?, msg: String) {
        api.debug(tag, msg)
        record(HcLogMessageType.Debug, tag, msg)
    }

    /**
     * Passes an empty message, so the throwable carries all the detail.
     */
    fun debugThrowable(tag: String?, tr: Throwable?) {
        api.debugWithThrowable(tag, "", tr)
        record(HcLogMessageType.Debug, tag, "", tr)
    }

    fun debugWithThrowable(tag: String?, msg: String, tr: Throwable?) {
        api.debugWithThrowable(tag, msg, tr)
        record(HcLogMessageType.Debug, tag, msg, tr)
    }

    fun info(tag: String?, msg: String) {
        api.info(tag, msg)
        record(HcLogMessageType.Info, tag, msg)
    }

    fun warn(tag: String?, msg: String) {
        api.warn(tag, msg)
        record(HcLogMessageType.Warn, tag, msg)
    }

    fun error(tag: String?, msg: String) {
        api.error(tag, msg)
        record(HcLogMessageType.Error, tag, msg)
    }

    fun errorThrowable(tag: String?, tr: Throwable?) {
        api.errorWithThrowable(tag, "", tr)
        record(HcLogMessageType.Error, tag, "", tr)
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
        record(HcLogMessageType.Debug, tag, message)
    }

    fun d(tag: String?, message: String, throwable: Throwable? = null) {
        if (throwable == null) api.debug(tag, message) else api.debugWithThrowable(tag, message, throwable)
        record(HcLogMessageType.Debug, tag, message, throwable)
    }

    fun e(tag: String?, message: String) {
        api.error(tag, message)
        record(HcLogMessageType.Error, tag, message)
    }

    fun e(tag: String?, throwable: Throwable?) {
        api.errorWithThrowable(tag, "", throwable)
        record(HcLogMessageType.Error, tag, "", throwable)
    }

    private val _messages = MutableSharedFlow<HcLogMessage>(
        extraBufferCapacity = 100,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Every message logged through this logger; collectors see only what is logged after they
     * start.
     */
    val messages: SharedFlow<HcLogMessage> = _messages.asSharedFlow()

    private fun record(type: HcLogMessageType, tag: String?, message: String, throwable: Throwable? = null) {
        _messages.tryEmit(HcLogMessage(type, tag, message, throwable))
    }
}
