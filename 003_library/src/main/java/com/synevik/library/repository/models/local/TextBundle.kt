package com.synevik.library.repository.models.local

import com.synevik.library.ui.models.messages.MessageModel

/**
 * A text to turn into a message part, with who sent it and whether it is the message's only part.
 */
data class TextBundle(
    val senderRole: MessageModel.From,
    val isSingleTextPart: Boolean,
    val text: String,
)
