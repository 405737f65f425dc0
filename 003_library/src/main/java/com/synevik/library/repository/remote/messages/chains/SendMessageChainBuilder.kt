package com.synevik.library.repository.remote.messages.chains

import com.synevik.library.repository.remote.messages.model.MessageOutModel

/**
 * Используется для сбора цепочки из [BaseMessageHandler]
 */
internal class SendMessageChainBuilder {

    private var firstHandler: BaseMessageHandler? = null
    private var lastHandler: BaseMessageHandler? = null

    fun addHandler(handler: BaseMessageHandler): SendMessageChainBuilder {
        if (firstHandler == null) {
            firstHandler = handler
        }
        if (lastHandler == null) {
            lastHandler = handler
        } else {
            // The new handler is linked after the current tail, so messages run through handlers
            // in insertion order.
            lastHandler!!.addHandler(handler)
            lastHandler = handler
        }

        return this
    }

    suspend fun handle(message: MessageOutModel) {
        // Does nothing when no handler was added.
        firstHandler?.handle(message)
    }
}
