/*
 * Chain step that prepares a temporary message before it is sent. It registers the message's
 * attachment URIs with UploadWarden, then emits TempMessageDataCreated with the chat id and the
 * mapped message item. It then defers to the base handler for its result. Subscriptions are added
 * before the event is emitted.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner

import com.synevik.library.repository.models.mappers.messages.MessageOutModelToMessageItemMapper
import com.synevik.library.repository.remote.messages.MessagesSender.SendEvent
import com.synevik.library.repository.remote.messages.UploadWarden
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.logger.HcLogger

import kotlinx.coroutines.flow.MutableSharedFlow

internal class CreateTempMessageHandler(
        private val messageOutItemMapper: MessageOutModelToMessageItemMapper,
        private val uploadWarden: UploadWarden,
        private val logger: HcLogger
) : BaseMessageHandler() {

    override suspend fun handle(
            message: MessageOutModel,
            events: MutableSharedFlow<SendEvent>,
            lifecycleOwner: LifecycleOwner
    ): Boolean {
        logger.debug("BaseMessageHandler", "create temp message")
        // Each attachment URI is passed in string form. A message without attachments gives an
        // empty list, which is still handed to addSubscriptions.
        val attachments = message.getAttachmentUris().map { it.uri.toString() }
        uploadWarden.addSubscriptions(attachments)
        // emit may suspend while the shared flow's buffer is full, so the chain continues only
        // after this event has been accepted.
        events.emit(SendEvent.TempMessageDataCreated(message.chatId, messageOutItemMapper.map(message)))

        return super.handle(message, events, lifecycleOwner)
    }
}
