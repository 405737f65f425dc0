/*
 * Flattens a list of NContentItem into MessagePart values. Each item is converted by its
 * HcContentBlock type, and an item with an unhandled type or a missing payload contributes
 * nothing. The children of a BLOCK item are rendered into one markdown-like string and re-parsed
 * with toMessageParts. That string holds formatted text, backtick code and [label](href) links.
 * BLOCKQUOTE recurses into its children and wraps the result. The bot parameters reach only the
 * text parser.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TextParserFactory
import com.synevik.library.repository.models.remote.messages.NContentItem
import com.synevik.library.ui.models.messages.HcContentBlock
import com.synevik.library.ui.models.messages.HcTextType
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.Mapper
import com.synevik.library.utils.message.toMessageParts

internal class NContentItemToMessageContentMapper(
    private val textParserFactory: TextParserFactory,
) : Mapper<Pair<List<NContentItem>, MessageModel.BotParameters?>, List<MessagePart>> {

    override suspend fun map(from: Pair<List<NContentItem>, MessageModel.BotParameters?>): List<MessagePart> {
        val items = from.first
        val params = from.second

        // Item order is kept. For example, [TEXT "a", IMAGE without src, CODE "x"] maps to
        // [Text("a"), Code("x")].
        return items
            .mapNotNull { convertItem(it, params) }
            .flatten()
    }

    suspend fun mapItems(
        items: List<NContentItem>,
        botParameters: MessageModel.BotParameters? = null,
    ): List<MessagePart> = map(items to botParameters)

    private suspend fun convertItem(
        item: NContentItem,
        botParameters: MessageModel.BotParameters?,
    ): List<MessagePart>? {
        val type = HcContentBlock.fromValue(item.type)
        return when (type) {
            // A null text gives an empty list here, while a null src for IMAGE gives null; both
            // add no part to the result.
            HcContentBlock.TEXT -> listOfNotNull(item.text?.let(MessagePart::Text))
            HcContentBlock.BLOCK -> convertChildren(item, botParameters)
            HcContentBlock.CODE -> listOfNotNull(item.code?.let(MessagePart::Code))
            HcContentBlock.IMAGE -> item.src?.let { listOf(MessagePart.Image(it)) }
            HcContentBlock.BLOCKQUOTE -> {
                // Null children drop the quote, but an empty children list still yields a
                // BlockQuote with no parts.
                item.children
                    ?.mapNotNull { convertItem(it, botParameters) }
                    ?.flatten()
                    ?.let { listOf(MessagePart.BlockQuote(it)) }
            }

            HcContentBlock.KNOWLEDGE_BASE -> {
                item.id?.let { listOf(MessagePart.Article(MessageModel.Article(it))) }
            }
            else -> null
        }
    }

    private suspend fun convertChildren(
        item: NContentItem,
        botParameters: MessageModel.BotParameters?,
    ): List<MessagePart>? {
        // A block without children is skipped entirely.
        val children = item.children ?: return null
        // Child strings are joined with no separator, so any spacing between runs must come from
        // the texts themselves.
        val formattedText = children.map { child ->
            val childType = HcTextType.fromValue(child.type)
            when (childType) {
                HcTextType.TEXT -> {
                    val raw = child.text.orEmpty()
                    // Text is always parsed as coming from the customer before the child's format
                    // markers are applied.
                    val parser = textParserFactory.formatText(raw, MessageModel.From.CUSTOMER, botParameters)
                    child.format.applyFormatting(parser)
                }
                // Null code becomes an empty string, so the child adds nothing.
                HcTextType.CODE -> child.code.wrapCode(child.inline).orEmpty()
                // A null href drops the whole link, label included.
                HcTextType.LINK -> child.href.formatLink(child.children)
            }
        }.joinToString("")
        return formattedText.toMessageParts(MessageModel.From.CUSTOMER)
    }

    private fun String?.wrapCode(inline: Boolean?): String? {
        if (this == null) return null
        // A null inline flag counts as a block: "x" gives "```x```", and "`x`" only when inline is
        // true.
        return if (inline == true) "`${this}`" else "```${this}```"
    }

    private fun String?.formatLink(children: List<NContentItem?>?): String {
        if (this == null) return ""
        // Only the first child's text is used as the label; with no children, href "u" gives
        // "[u](u)".
        val label = children?.firstOrNull()?.text ?: this
        return "[$label]($this)"
    }

    // Wraps the trimmed text in markdown markers and keeps the surrounding whitespace outside them.
    private fun String?.applyFormatting(text: String): String {
        // A null or blank format returns the text unchanged.
        if (this.isNullOrBlank()) return text

        // On all-whitespace text both indices fall back, so leading and trailing are empty and the
        // core is "". With "b", the input "  " becomes "****" and its spaces are lost.
        val start = text.indexOfFirst { !it.isWhitespace() }.takeIf { it != -1 } ?: 0
        val end = text.indexOfLast { !it.isWhitespace() }.takeIf { it != -1 } ?: (text.length - 1)
        val leadingSpaces = text.substring(0, start)
        val trailingSpaces = text.substring(end + 1)
        val core = text.trim()

        val sb = StringBuilder(core)
        // Each marker wraps everything built so far, so later letters end up outermost. For
        // example, "bi" on " hi " gives " ***hi*** ". A repeated letter wraps twice, and letters
        // other than b, i and s are ignored.
        for (ch in this) {
            when (ch) {
                'b' -> {
                    sb.insert(0, "**")
                    sb.append("**")
                }
                'i' -> {
                    sb.insert(0, "*")
                    sb.append("*")
                }
                's' -> {
                    sb.insert(0, "~~")
                    sb.append("~~")
                }
                // ignore other chars
            }
        }

        sb.insert(0, leadingSpaces)
        sb.append(trailingSpaces)
        return sb.toString()
    }
}
