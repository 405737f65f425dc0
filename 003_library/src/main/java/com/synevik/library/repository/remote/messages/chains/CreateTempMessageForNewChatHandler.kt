/*
 * Chain step that, for a message whose chat has no valid ID, emits the cached outgoing messages of
 * that chat as temporary items before passing the message on.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToMessageItemMapper
import com.synevik.library.repository.remote.messages.MessageSenderCache
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.UploadWarden
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.constants.isValidId
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

internal class CreateTempMessageForNewChatHandler(
    private val messageOutItemMapper: MessageOutModelToMessageItemMapper,
    private val uploadWarden: UploadWarden,
    private val messageSenderCache: MessageSenderCache,
    private val logger: HcLogger
) : BaseMessageHandler() {

    override suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<MessagesSender.SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean {
        // A valid ID skips temp-message creation and goes straight to the next handler.
        if (isValidId(message.chatId)) {
            return super.handle(message, events, lifecycleOwner)
        }

        // The cache is looked up with the same invalid chatId.
        val messages = messageSenderCache.getMessages(message.chatId)
        val tempMessages = messageOutItemMapper.listMap(messages)
        // Registers the URI string of every attachment of every cached message; the lambda's
        // message shadows the outer one.
        uploadWarden.addSubscriptions(messages.flatMap { message -> message.getAttachmentUris().map { it.uri.toString() } })
        // One event per mapped message, in list order; emit suspends while the flow cannot accept
        // it.
        tempMessages.forEach { events.emit(MessagesSender.SendEvent.TempMessageDataCreated(message.chatId, it)) }
        // The chain always continues, and its result is returned.
        return super.handle(message, events, lifecycleOwner)
    }
}
