package com.synevik.library.repository.remote.messages

import com.synevik.library.repository.remote.messages.model.MessageOutModel

/**
 * What came of sending a message to the chat given by data: an error, or the message shown before
 * the server confirms it. K is the type of the key that names the message.
 */
sealed class SendingEvent<D, K> {
    class Error<D, K>(val data: D, val error: Throwable) : SendingEvent<D, K>()

    class NewMessage<D, K>(val data: D, val message: MessageOutModel) : SendingEvent<D, K>()
}
