/*
 * Chain link that, for messages flagged to create a chat, sends the message inside a chat creation
 * request with its department and customer id, then emits the new chat. Unflagged messages go on
 * to the next handler.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToSendModelMapper
import com.synevik.library.repository.remote.api.MessageSenderApi
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.ChatOutModel
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

class CreateChatHandler(
    private val api: MessageSenderApi,
    private val logger: HcLogger
) : BaseMessageHandler() {

    override suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<MessagesSender.SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean {
        if (message.flagCreateChat) {
            logger.debug("BaseMessageHandler", "create chat")
            val department = message.department
            val customerId = message.customerId

            // Mapped before building ChatOutModel because the request carries the first message.
            val postMessage = MessageOutModelToSendModelMapper().map(message)

            val chatOutModel = ChatOutModel(
                message = postMessage,
                department = department,
                customerId = customerId
            )

            val newChat = api.createChatAsync(chatOutModel).chat

            // The ChatCreated event carries the id of the chat the server returned, not
            // message.chatId.
            events.emit(MessagesSender.SendEvent.ChatCreated(newChat.id, newChat))

            // Returning true ends the chain, so the message is not sent again by later handlers;
            // it travels only within the create request.
            return true
        }

        return super.handle(message, events, lifecycleOwner)
    }
}
