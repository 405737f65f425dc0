/*
 * Sends a message through sendMessageAsync and, when the server echoes a message back, maps it and
 * emits MessagesSent for the chat. It checks no condition before sending, so it handles whatever
 * message reaches it.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToSendModelMapper
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.remote.api.MessageSenderApi
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

internal class SendMessageModelHandler(
    private val api: MessageSenderApi,
    private val messageMapper: NMessageToMessageItemMapper,
    private val logger: HcLogger
) : BaseMessageHandler() {

    override suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<MessagesSender.SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean {
        logger.debug("BaseMessageHandler", "send message")
        val chatId = message.chatId
        // A new mapper is created on every call; the send model is built fresh from the outgoing
        // message.
        val sendModel = MessageOutModelToSendModelMapper().map(message)
        val response = api.sendMessageAsync(chatId, sendModel)
        // If the response has no message, the elvis returns true at once, with no event and no
        // call to super.handle; only after a successful emit does the message continue to
        // super.handle.
        response.message?.let { nMessage ->
            val model = messageMapper.map(nMessage)
            val sentEvent = MessagesSender.SendEvent.MessagesSent(message.chatId, model)
            events.emit(sentEvent)
        } ?: return true
        return super.handle(
            message,
            events,
            lifecycleOwner
        )
    }
}
