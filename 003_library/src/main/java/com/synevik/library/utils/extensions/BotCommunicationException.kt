/*
 * Exception subclass whose only state is an optional message passed to Exception.
 */
package com.synevik.library.utils.extensions

class BotCommunicationException(message: String? = null) : Exception(message)
