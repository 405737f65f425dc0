/*
 * Within a chain of message handlers, forwards a bot option choice. For messages flagged as bot
 * answers, it reads the nested option, drops the cached message by cid and posts the option to the
 * chat; every message then passes on to the base handler.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner

import com.synevik.library.repository.remote.api.MessageSenderApi
import com.synevik.library.repository.remote.messages.MessageSenderCache
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.extensions.BotCommunicationException
import com.synevik.library.utils.logger.HcLogger

import kotlinx.coroutines.flow.MutableSharedFlow

class SendBotAiOptionAnswerHandler(
    private val api: MessageSenderApi,
    private val messageSenderCache: MessageSenderCache,
    private val logger: HcLogger,
) : BaseMessageHandler() {

    override suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<MessagesSender.SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean {
        logger.debug("BaseMessageHandler", "answer AI Bot option message")
        // Messages without the flag skip straight to the base handler.
        if (message.flagBotAnswer) {
            // If the option is missing at any level, this throws, so the cache and the API are
            // left untouched.
            val option = message.answer?.variables?.reply?.option
                ?: throw BotCommunicationException("Bot answer is null: ${message.answer}")
            messageSenderCache.deleteMessage(message.cid)
            api.sendOptionSelectionReplyAsync(
                message.chatId,
                mutableMapOf("option" to option)
            )
        }

        // Runs in both branches, and the base handler's result is returned.
        return super.handle(message = message, events = events, lifecycleOwner = lifecycleOwner)
    }

}
