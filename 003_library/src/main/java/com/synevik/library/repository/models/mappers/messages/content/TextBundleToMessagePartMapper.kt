package com.synevik.library.repository.models.mappers.messages.content

import com.synevik.library.repository.models.local.TextBundle
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.Mapper

/**
 * Turns a text into a part: an emoji-only text that is its message's only part becomes an emoji,
 * anything else a text.
 */
internal class TextBundleToMessagePartMapper(
    private val textParsingTools: TextParsingTools
) : Mapper<TextBundle, MessagePart> {

    override suspend fun map(from: TextBundle): MessagePart {
        val parsed = textParsingTools.parseText(from.text, from.senderRole)
        return if (parsed.isEmoji && from.isSingleTextPart) {
            MessagePart.Emoji(parsed.text)
        } else {
            MessagePart.Text(parsed.value, parsed.text)
        }
    }
}
