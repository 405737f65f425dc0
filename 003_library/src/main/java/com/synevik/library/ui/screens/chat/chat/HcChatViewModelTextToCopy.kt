/*
 * Builds copyable text for a message and emits it on _textToCopy: the mapped text content first,
 * then one "name | link" line per file part.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.repository.models.mappers.messages.content.MessagePartsToContentMapper
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart

internal suspend fun HcChatViewModel.hcChatViewModelTextToCopy(message: MessageModel) {
    // A null mapped text becomes an empty string when emitted.
    val text = MessagePartsToContentMapper().map(
        message.contentParts
    ).text

    val fileLinks = buildString {
        message.contentParts.forEach { part ->
            if (part is MessagePart.File) {
                part.file.apply {
                    // linkToFile wins over the uri; a file with neither adds no line.
                    when {
                        linkToFile != null -> append("$name | $linkToFile").append('\n')
                        uri != null -> append("${uri?.name} | ${uri?.uri}").append('\n')
                    }
                }
            }
        }
    }

    // The newline is always inserted, so a message with only files starts with a blank line.
    _textToCopy.emit("${text.orEmpty()}\n$fileLinks")
}
