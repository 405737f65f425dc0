/*
 * Chooses a parsing strategy for message text and reads the strategy's resulting text afterwards.
 * Every strategy keeps its state in placeholderText, so text must be read from the same instance
 * after parse has run. parseMessageText writes that text back into the message as its display text
 * and returns the parts. formatText returns only the text.
 */
package com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart

internal class TextParserFactory(
    private val booleanStrategy: BooleanParserPlaceholderStrategy,
    private val dateStrategy: DateParserPlaceholderStrategy,
    private val systemStrategy: SystemParserPlaceholderStrategyI,
    val defaultStrategy: DefaultParserPlaceholderStrategy
) {
    suspend fun parseMessageText(
        currentMessage: MessageModel,
        text: String,
        role: MessageModel.From,
        parameters: MessageModel.BotParameters?
    ): List<MessagePart> {
        val parser = when {
            // TECH is checked first, so bot parameters never affect tech messages.
            role == MessageModel.From.TECH -> systemStrategy
            else -> when (parameters?.fieldType()) {
                MessageModel.BotParameters.FieldType.BOOLEAN -> booleanStrategy
                MessageModel.BotParameters.FieldType.DATE -> dateStrategy
                else -> defaultStrategy
            }
        }
        val parts = parser.parse(role, text, currentMessage)
        // This must follow parse, because text is derived from the placeholderText that parse
        // sets.
        currentMessage.setDisplayText(parser.text)

        return parts
    }

    suspend fun formatText(
        text: String,
        senderRole: MessageModel.From,
        botParameters: MessageModel.BotParameters?
    ): String {
        // The system strategy is never chosen here, even for the TECH role; such text goes through
        // the default strategy.
        val parser = when (botParameters?.fieldType()) {
            MessageModel.BotParameters.FieldType.BOOLEAN -> booleanStrategy
            MessageModel.BotParameters.FieldType.DATE -> dateStrategy
            else -> defaultStrategy
        }

        // The returned parts are discarded; the call runs only to update parser.text.
        parser.parse(
            role = senderRole,
            text = text,
            currentMessage = null
        )

        return parser.text
    }
}
