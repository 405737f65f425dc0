package com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy

import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import java.text.DateFormat
import java.util.Date

/**
 * A date answer: a value in epoch milliseconds is shown as a date in the device's format; any
 * other text stays as it is.
 */
internal class DateParserPlaceholderStrategy(
    private val textParsingTools: TextParsingTools
) : TextParserPlaceholderStrategy {

    override var placeholderText: String = ""

    override suspend fun parse(
        role: MessageModel.From,
        text: String,
        currentMessage: MessageModel?
    ): List<MessagePart> {
        placeholderText = text.trim().toLongOrNull()
            ?.let { DateFormat.getDateInstance().format(Date(it)) }
            ?: text
        return DefaultParserPlaceholderStrategy(textParsingTools).parse(role, placeholderText, currentMessage)
    }
}
