package com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart

internal interface TextParserPlaceholderStrategy {

    /***
     * Represent the current state of displayed text
     */
    val placeholderText: String

    /***
     * Represent actual text that displays on user's device
     */
    val text: String
        get() = placeholderText

    suspend fun parse(
        role: MessageModel.From,
        text: String,
        currentMessage: MessageModel? = null
    ): List<MessagePart>
}
