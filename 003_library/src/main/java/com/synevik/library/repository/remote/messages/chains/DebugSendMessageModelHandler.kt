/*
 * Chain step that maps the outgoing message to its send model, logs that model as JSON through
 * Gson, and emits MessagesSent with the chat id and the mapped message item. It reports success by
 * returning true.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner

import com.google.gson.Gson
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToSendModelMapper
import com.synevik.library.repository.remote.messages.MessagesSender.SendEvent
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.logger.HcLogger

import kotlinx.coroutines.flow.MutableSharedFlow

internal class DebugSendMessageModelHandler(
        private val messageMapper: MessageOutModelToMessageItemMapper,
        private val logger: HcLogger
) : BaseMessageHandler() {

    override suspend fun handle(
            message: MessageOutModel,
            events: MutableSharedFlow<SendEvent>,
            lifecycleOwner: LifecycleOwner
    ): Boolean {
        logger.debug("BaseMessageHandler", "send message")
        val sendMessage = MessageOutModelToSendModelMapper().map(message)
        // A new Gson instance is built on every call. The JSON goes only to the debug log here.
        val json = Gson().toJson(sendMessage)
        logger.debug("BaseMessageHandler", json)
        events.emit(SendEvent.MessagesSent(message.chatId, messageMapper.map(message)))

        // This returns true directly and never calls super.handle, so the message is not passed to
        // any following handler.
        return true
    }
}
