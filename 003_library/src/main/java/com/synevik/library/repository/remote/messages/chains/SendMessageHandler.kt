package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * One step of the send chain; returns true when the message was handled and the chain stops.
 */
interface SendMessageHandler {
    suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<MessagesSender.SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean
}
