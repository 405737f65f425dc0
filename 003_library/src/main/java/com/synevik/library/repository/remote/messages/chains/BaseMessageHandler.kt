package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Chain of responsibility: a subclass either handles the message or calls super.handle to forward
 * it; false means no handler took it.
 */
abstract class BaseMessageHandler : SendMessageHandler {
    private var next: BaseMessageHandler? = null

    /**
     * Replaces any successor set before.
     */
    fun setNext(handler: BaseMessageHandler) {
        next = handler
    }

    // Passes the message on to the next handler in the chain; false when there is none
    override suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<MessagesSender.SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean =
        next?.handle(message, events, lifecycleOwner) ?: false
}
