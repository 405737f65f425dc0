/*
 * The logging operations an HcLogger forwards to; each level has a plain form and, for debug and
 * error, a throwable form.
 */
package com.synevik.library.utils.logger

interface HcLoggerApi {

    fun debug(tag: String?, msg: String)
    fun debugWithThrowable(tag: String?, msg: String, tr: Throwable?)
    fun info(tag: String?, msg: String)
    fun warn(tag: String?, msg: String)
    fun error(tag: String?, msg: String)
    fun errorWithThrowable(tag: String?, msg: String, tr: Throwable?)
    fun logException(e: Exception)

}
