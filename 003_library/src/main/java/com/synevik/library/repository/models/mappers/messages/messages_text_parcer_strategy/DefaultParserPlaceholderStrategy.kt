/*
 * Each parse call records the text in placeholderText, then builds a new PatternPartsBuilder with
 * one skip pattern and two part patterns and returns the parts it builds for the role.
 */
package com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy

import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.text.PatternPartsBuilder
import java.util.regex.Pattern

/**
 * Splits a text into parts: markdown images and video iframes become their own parts, the rest
 * text; nothing inside code blocks is split off.
 */
internal class DefaultParserPlaceholderStrategy(
    private val textParsingTools: TextParsingTools
) : TextParserPlaceholderStrategy {

    /**
     * Overwritten by each parse call, so it holds only the latest input.
     */
    override var placeholderText: String = ""

    override suspend fun parse(
        role: MessageModel.From,
        text: String,
        currentMessage: MessageModel?
    ): List<MessagePart> {
        placeholderText = text
        return PatternPartsBuilder(textParsingTools)
            .addSkipPattern(CODE)
            .addPartPattern(IMAGE, MessagePart.Image::class.java)
            .addPartPattern(IFRAME, MessagePart.Video::class.java)
            .build(text, role)
    }

    private companion object {
        /**
         * Lazy and spans newlines: in "```a```b```" it matches only "```a```".
         */
        val CODE: Pattern = Pattern.compile("```[\\s\\S]*?```")
        /**
         * The alt text may not contain ']' and the link may not contain ')'.
         */
        val IMAGE: Pattern = Pattern.compile("!\\[[^\\]]*\\]\\([^)]*\\)")
        /**
         * Accepts raw or escaped brackets, so &lt;iframe ...&lt;/iframe&gt; matches too.
         */
        val IFRAME: Pattern = Pattern.compile("(?:<|&lt;)iframe[\\s\\S]+?(?:<|&lt;)/iframe(?:>|&gt;)")
    }
}
