/*
 * Chain link that, for messages flagged as bot answers, sends the stored answer through the bot
 * API and reports the result as a sent customer reply; other messages go on to the next handler.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.remote.messages.NChatBotParameters
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData
import com.synevik.library.repository.remote.api.BotApi
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableSharedFlow

internal class BotAnswerHandler(
    private val botApi: BotApi,
    private val messageMapper: NMessageToMessageItemMapper,
    private val logger: HcLogger
): BaseMessageHandler() {

    override suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<MessagesSender.SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean {
        if (message.flagBotAnswer) {
            logger.debug("BaseMessageHandler", "bot answer")

            // requireNotNull throws IllegalArgumentException, so a flagged message without an
            // answer fails before any request is made.
            val botResp = requireNotNull(message.answer) {"Bot answer is null"}
            val response = botApi.sendResponse(botResp)

            // This check runs after the answer is already sent, so a missing Bot content part
            // throws with the server having received the reply.
            val bot = requireNotNull(message.contentParts.find { it is MessagePart.Bot } as? MessagePart.Bot)
                {"Bot answer is null"}

            // The response's message is reused when present; the fields below overwrite it so it
            // is mapped as a customer reply holding the bot text.
            val nMessage = response.message ?: NMessage()

            nMessage.cid = message.cid
            nMessage.text = bot.text
            nMessage.isCustomerReply = false
            nMessage.type = "optionSelectionReply"
            nMessage.parameters = NChatBotParameters(
                type = "dataCollectionReply",
                dataCollectionReplyKey = botResp.variables?.reply?.value
            )
            nMessage.from = "customer"
            nMessage.chat = message.chatId
            nMessage.createdAt = TimeData.now()

            val idx = message.chatId
            val eventData = MessagesSender.SendEvent.MessagesSent(idx, messageMapper.map(nMessage))

            events.emit(eventData)

            // True ends the chain here for bot answers.
            return true
        }

        return super.handle(message, events, lifecycleOwner)
    }
}
