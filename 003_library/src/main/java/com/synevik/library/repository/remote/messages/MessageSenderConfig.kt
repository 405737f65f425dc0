/*
 * Holds limits on attachment size and message length, defaulting to companion constants.
 */
package com.synevik.library.repository.remote.messages

data class MessageSenderConfig(
    val maxFileSize: Long = MAX_FILE_SIZE,
    val maxMessageLength: Int = MAX_MESSAGE_LENGTH
) {
    companion object {
        const val MAX_FILE_SIZE: Long = 16194304L
        const val MAX_MESSAGE_LENGTH: Int = 5000
    }
}
