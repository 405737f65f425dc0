/*
 * Links BaseMessageHandler instances into a chain in the order they are added and starts handling
 * an outgoing message at the head.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Используется для сбора цепочки из [BaseMessageHandler]
 */
internal class SendMessageChainBuilder {

    private var firstHandler: BaseMessageHandler? = null
    private var lastHandler: BaseMessageHandler? = null

    /**
     * Returns the builder for fluent calls. The first handler added becomes both head and tail,
     * and each later one is attached to the current tail through setNext and then becomes the
     * tail.
     */
    fun addHandler(handler: BaseMessageHandler): SendMessageChainBuilder {
        if (firstHandler == null) {
            firstHandler = handler
        }
        if (lastHandler == null) {
            lastHandler = handler
        } else {
            lastHandler!!.setNext(handler)
            lastHandler = handler
        }

        return this
    }

    suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<MessagesSender.SendEvent>,
        lifecycleOwner: LifecycleOwner
    ) {
        // With no handlers added, this does nothing.
        firstHandler?.handle(message, events, lifecycleOwner)
    }
}
