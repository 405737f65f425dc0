/*
 * Handles outgoing messages for broadcast chats by posting a reply to the chat through
 * replyBroadcastChatAsync and emitting a ChatCreated event built from the chat the server returns.
 * Messages not in a broadcast chat go to super.handle untouched.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.models.mappers.messages.MessageOutModelToSendModelMapper
import com.synevik.library.repository.remote.api.MessageSenderApi
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

class ReplyBroadcastChatHandler(
	private val api: MessageSenderApi,
	private val logger: HcLogger
) : BaseMessageHandler() {

	override suspend fun handle(
		message: MessageOutModel,
		events: MutableSharedFlow<MessagesSender.SendEvent>,
		lifecycleOwner: LifecycleOwner
	): Boolean {
		if (!message.isBroadcastChat) {
			return super.handle(message, events, lifecycleOwner)
		}
		logger.debug("BaseMessageHandler", "reply broadcast chat")
		val body = hashMapOf<String, Any>(
			"message" to MessageOutModelToSendModelMapper().map(message)
		)
		// The department key is set only when a department is present, so the body never carries a
		// null value for it.
		message.department?.let { department ->
			body["department"] = department
		}
		val response = api.replyBroadcastChatAsync(message.chatId, body)
		val chatCreated = MessagesSender.SendEvent.ChatCreated(
			response.chat.id,
			response.chat
		)
		// Returns true right after emitting and never calls super.handle, so a broadcast message
		// stops here.
		events.emit(chatCreated)
		return true
	}
}
