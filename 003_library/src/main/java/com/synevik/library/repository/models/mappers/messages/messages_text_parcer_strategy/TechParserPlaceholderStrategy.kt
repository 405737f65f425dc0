/*
 * Turns a tech message into display parts. parse first stores the raw text in placeholderText,
 * then looks up the current user ID and the agents named by the message, and hands them to
 * buildMessageText. buildMessageText prefers explicit tech text, tinted with the system-message
 * colour; otherwise it asks HcTechMessageFormatter.Factory for a formatter chosen by the tech
 * type. The result becomes one System part, or a plain Text part of the raw text when nothing was
 * built, or an empty list when there is no message.
 */
package com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy

import android.content.Context
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import com.synevik.library.R
import com.synevik.library.repository.models.mappers.messages.tech.HcTechMessageFormatter
import com.synevik.library.repository.storage.IAgentModelProvider
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.extensions.getColorCompat
import com.synevik.library.utils.logger.HcLogger

internal class TechParserPlaceholderStrategy(
    private val context: Context,
    private val customerAgentRepository: IAgentModelProvider,
    private val logger: HcLogger
) : SystemParserPlaceholderStrategyI {

    override var placeholderText: String = ""

    private fun buildMessageText(
        context: Context,
        message: MessageModel,
        userId: Int?,
        initiatorAgent: HcUserModel?,
        targetAgent: HcUserModel?
    ): CharSequence? {
        // Without a tech type this returns null even if tech text exists, so parse falls back to a
        // plain Text part.
        val source = message.techType() ?: return null
        // The formatter is consulted only when the tech text is null; the debug log records only
        // the formatter's result, which may itself be null.
        return message.tech()?.text()?.let {
            buildSpannedString {
                color(context.getColorCompat(R.color.hc_color_system_messages)) {
                    append(it)
                }
            }
        } ?: HcTechMessageFormatter.Factory(
            context = context,
            message = message,
            currentUserId = userId,
            initiatorAgent = initiatorAgent,
            targetAgent = targetAgent
        ).create(source)?.getText().also { text ->
            logger.debug("TechParserPlaceholder", "$source: $text")
        }
    }

    override suspend fun parse(
        role: MessageModel.From,
        text: String,
        currentMessage: MessageModel?
    ): List<MessagePart> {
        return currentMessage?.let {
            // This is set only when a message is present; with a null message, placeholderText
            // keeps the value from the previous call on this instance.
            placeholderText = text

            val userId = customerAgentRepository.getUserId()
            // The initiator is the message's own agent, and the target comes from the tech
            // payload; either stays null when its ID is absent.
            val initiatorAgent = it.agentId()?.let { agentId ->
                customerAgentRepository.getAgent(agentId.toInt())
            }
            val targetAgent = it.tech()?.targetAgentId()?.let { agentId ->
                customerAgentRepository.getAgent(agentId.toInt())
            }

            buildMessageText(
                context = context,
                message = it,
                userId = userId,
                initiatorAgent = initiatorAgent,
                targetAgent = targetAgent
            )?.let {
                // The raw text is wrapped only when no spanned text was produced.
                listOf(MessagePart.System(it))
            } ?: listOf(MessagePart.Text(text))
        } ?: emptyList()
    }
}
