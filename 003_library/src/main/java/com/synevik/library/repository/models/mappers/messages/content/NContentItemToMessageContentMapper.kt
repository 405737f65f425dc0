/*
 * Turns a message's content items into the flat list of message parts the UI shows. map walks the
 * items in order and dispatches each one by its block type in parseItem. Blocks join their
 * children into Markdown-like text and pass it to the factory's default parsing strategy, plain
 * text goes through the text-bundle mapper, and blockquotes recurse into parseItem. Items that
 * yield null are dropped and the rest are flattened in order.
 */
package com.synevik.library.repository.models.mappers.messages.content

import com.synevik.library.repository.models.local.TextBundle
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TextParserFactory
import com.synevik.library.repository.models.message.MMessageContent
import com.synevik.library.repository.models.remote.messages.NContentItem
import com.synevik.library.ui.models.messages.HcContentBlock
import com.synevik.library.ui.models.messages.HcTextType
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessageModel.From
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.Mapper

internal class NContentItemToMessageContentMapper(
    private val textParserFactory: TextParserFactory,
    private val textBundleToMessagePartMapper: TextBundleToMessagePartMapper
) : Mapper<MMessageContent, List<MessagePart>> {

    override suspend fun map(from: MMessageContent): List<MessagePart> {

        // Renders a link as [text](href), taking the text from the first child and falling back to
        // the href itself, so href "u" with no children gives "[u](u)"; a link without an href
        // adds nothing.
        fun formatLink(href: String?, children: List<NContentItem>?): String {
            if (href == null) {
                return ""
            }

            val text = children?.firstOrNull()?.text ?: href
            return "[$text]($href)"
        }

        // Inline code gets single backticks, while a false or missing inline flag gives a
        // triple-backtick fence; missing code gives null, which the caller turns into an empty
        // string.
        fun wrapCode(code: String?, inline: Boolean?): String? {
            return if (code == null) {
                null
            } else {
                if (inline == true) "`$code`" else "```$code```"
            }
        }

        fun applyFormat(text: String, format: String?): String {
            if (format.isNullOrBlank()) {
                return text
            }

            // Surrounding whitespace is kept outside the format markers
            val firstIndex = text.indexOfFirst { !it.isWhitespace() }
            val lastIndex = text.indexOfLast { !it.isWhitespace() }

            val firstSpaces = if (firstIndex != -1) text.substring(0, firstIndex) else ""
            val lastSpaces = if (firstIndex != -1) text.substring(lastIndex + 1, text.length) else ""

            val result = StringBuilder(text.trim())

            // Each format letter wraps what is already there in one more pair of markers, and
            // unknown letters are ignored: format "bi" on " hi " gives "**hi**", then "***hi***",
            // and finally " ***hi*** " once the spaces are restored.
            format.forEach {
                when (it) {
                    'i' -> result.insert(0, "*").append("*")
                    'b' -> result.insert(0, "**").append("**")
                    's' -> result.insert(0, "~~").append("~~")
                }
            }

            result.insert(0, firstSpaces)
            result.append(lastSpaces)
            return result.toString()
        }

        // The text-bundle mapper turns plain text into a single part, using the sender role and
        // the single-item flag.
        suspend fun parseText(text: String, senderRole: From, isSingleTextPart: Boolean): MessagePart {
            return textBundleToMessagePartMapper.map(TextBundle(senderRole, isSingleTextPart, text))
        }

        suspend fun parseBlock(
            item: NContentItem,
            botParameters: MessageModel.BotParameters?,
            senderRole: From,
            isSingleTextPart: Boolean
        ): List<MessagePart>? {
            // A block without children maps to null, so map drops it.
            val children = item.children ?: return null

            val text = StringBuilder()
            children.forEach { contentBlock ->
                val t = when (HcTextType.fromValue(contentBlock.type)) {
                    // When bot parameters are present, the factory formats the text and the item's
                    // format letters are not applied.
                    HcTextType.TEXT -> if (botParameters != null) {
                        textParserFactory.formatText(contentBlock.text.orEmpty(), senderRole, botParameters)
                    } else {
                        applyFormat(contentBlock.text.orEmpty(), contentBlock.format)
                    }
                    HcTextType.CODE -> wrapCode(contentBlock.code, contentBlock.inline).orEmpty()
                    HcTextType.LINK -> formatLink(contentBlock.href, contentBlock.children)
                }
                text.append(t)
            }

            // The child pieces are joined into one string before parsing, so markup that spans
            // neighbouring children is read as a whole. When the message has several items and
            // parsing yields more than one part, emoji parts become plain text parts.
            return textParserFactory.defaultStrategy
                .parse(senderRole, text.toString())
                .let { parts ->
                    parts.map { message ->
                        if (message is MessagePart.Emoji
                            && !isSingleTextPart
                            && parts.size > 1
                        ) {
                            MessagePart.Text(null, message.text)
                        } else {
                            message
                        }
                    }
                }
        }

        suspend fun parseItem(item: NContentItem, botParameters: MessageModel.BotParameters?,
                              senderRole: From, isSingleTextPart: Boolean): List<MessagePart>? {
            return when (HcContentBlock.fromValue(item.type)) {
                // A text item without text yields an empty list rather than null, so it adds
                // nothing.
                HcContentBlock.TEXT -> item.text?.let {
                    listOf(parseText(it, senderRole, isSingleTextPart))
                } ?: emptyList()
                HcContentBlock.BLOCK -> parseBlock(item, botParameters, senderRole, isSingleTextPart)
                HcContentBlock.CODE -> item.code?.let {
                    listOf(MessagePart.Code(it))
                } ?: emptyList()
                HcContentBlock.BLOCKQUOTE -> {
                    // Quoted children are parsed recursively as if the message had several items.
                    // A quote without children returns null, and so does one whose children
                    // produce no parts.
                    val blockQuoteParts: List<MessagePart> = (item.children
                        ?.flatMap { parseItem(it, botParameters, senderRole, false) ?: emptyList() }
                        ?: return null)

                    if (blockQuoteParts.isEmpty()) {
                        null
                    } else {
                        listOf(MessagePart.BlockQuote(blockQuoteParts))
                    }
                }
                HcContentBlock.KNOWLEDGE_BASE -> {
                    item.id?.let {
                        listOf(MessagePart.Article(MessageModel.Article(it)))
                    }
                }
                HcContentBlock.IMAGE -> {
                    // An image without a source is skipped; for a story, the width and height
                    // strings are parsed to 84 and 154.
                    val src = item.src ?: return null

                    // An 84x154 image is shown as an Instagram story
                    val part = if (item.width == "84" && item.height == "154") {
                        MessagePart.Story(MessagePart.Story.Type.Instagram(
                            src,
                            item.width?.toIntOrNull(),
                            item.height?.toIntOrNull(),
                        ))
                    } else {
                        MessagePart.Image(src)
                    }

                    listOf(part)
                }
                else -> null
            }
        }

        val botParameters = from.botParameters

        // The single-item flag is true only when the content holds exactly one item.
        return from.contentItems
            .mapNotNull { parseItem(it, botParameters, from.senderRole, from.contentItems.size == 1) }
            .flatten()
    }
}
