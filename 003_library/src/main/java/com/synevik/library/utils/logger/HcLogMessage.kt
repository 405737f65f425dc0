/*
 * Immutable log record holding a severity type, an optional tag, the message text and an optional
 * throwable.
 */
package com.synevik.library.utils.logger

data class HcLogMessage(
    val type: HcLogMessageType,
    val tag: String?,
    val message: String,
    val throwable: Throwable? = null,
)
