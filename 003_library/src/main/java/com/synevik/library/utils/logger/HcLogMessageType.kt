/*
 * Closed set of five singleton severity levels, from Verbose to Error, so a when over them can be
 * exhaustive.
 */
package com.synevik.library.utils.logger

sealed class HcLogMessageType {
    object Verbose : HcLogMessageType()
    object Debug : HcLogMessageType()
    object Info : HcLogMessageType()
    object Warn : HcLogMessageType()
    object Error : HcLogMessageType()
}
