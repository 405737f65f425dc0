/*
 * Edits an existing message. When the outgoing model has a message id, it sends a
 * MessageUpdateModel to updateMessageAsync and emits MessagesSent with the mapped server message.
 * Messages without an id go to super.handle.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.remote.api.MessageSenderApi
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.repository.remote.messages.model.MessageUpdateModel
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

internal class UpdateMessageModelHandler(
	private val api: MessageSenderApi,
	private val messageMapper: NMessageToMessageItemMapper,
	private val logger: HcLogger,
) : BaseMessageHandler() {

	override suspend fun handle(
		message: MessageOutModel,
		events: MutableSharedFlow<MessagesSender.SendEvent>,
		lifecycleOwner: LifecycleOwner
	): Boolean {
		// With no message id there is nothing to update, so the message is passed on instead.
		if (!message.hasMessageId()) {
			return super.handle(message, events, lifecycleOwner)
		}
		logger.debug("BaseMessageHandler", "update message")
		val sendModel = MessageUpdateModel(message)
		val response = api.updateMessageAsync(
			message.chatId,
			message.id,
			sendModel
		)
		// A returned message ends handling with true; a null message falls through to
		// super.handle, which is the reverse of the send handler.
		return response.message?.let {
			val chatId = message.chatId
			val model = messageMapper.map(it)
			val sentEvent = MessagesSender.SendEvent.MessagesSent(chatId, model)
			events.emit(sentEvent)
			true
		} ?: super.handle(
			message,
			events,
			lifecycleOwner
		)
	}
}
