package com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy

import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart

/**
 * A yes/no answer: the raw value ("true", "false") is shown as its localized answer from
 * replacementData; any other text stays as it is.
 */
internal class BooleanParserPlaceholderStrategy(
    private val textParsingTools: TextParsingTools,
    private val replacementData: Map<String, String>
) : TextParserPlaceholderStrategy {

    override var placeholderText: String = ""

    override suspend fun parse(
        role: MessageModel.From,
        text: String,
        currentMessage: MessageModel?
    ): List<MessagePart> {
        placeholderText = replacementData[text.trim()] ?: text
        return DefaultParserPlaceholderStrategy(textParsingTools).parse(role, placeholderText, currentMessage)
    }
}
