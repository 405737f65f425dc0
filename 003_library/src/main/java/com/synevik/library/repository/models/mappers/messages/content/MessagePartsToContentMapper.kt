/*
 * Converts a list of message parts into four parallel outputs at once: plain text, Markdown, HTML
 * and a tree of SendContentItem blocks, returned together as a MessageContentBundle. map passes
 * the parts to handleMessageParts, which switches on each part's kind and appends to four builders
 * held as instance state. Block quotes recurse through a fresh mapper whose results are wrapped
 * and appended. Styled text goes through three walkers over the same Spanned spans: appendHtml and
 * appendMarkdown open and close markup run by run between span transitions, while toContentItems
 * cuts the text at span boundaries into styled child items. Because the builders are never
 * cleared, an instance gives correct output for only one map call.
 */
package com.synevik.library.repository.models.mappers.messages.content

import android.text.Spanned
import android.text.SpannedString
import android.text.style.CharacterStyle
import com.synevik.library.repository.remote.messages.model.MessageContentBundle
import com.synevik.library.repository.remote.messages.model.SendContentItem
import com.synevik.library.ui.models.messages.HcContentBlock
import com.synevik.library.ui.models.messages.HcTextType
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.Mapper
import com.synevik.library.utils.text.spans.CustomBoldItalicSpan
import com.synevik.library.utils.text.spans.CustomBoldSpan
import com.synevik.library.utils.text.spans.CustomCodeSpan
import com.synevik.library.utils.text.spans.CustomItalicSpan
import com.synevik.library.utils.text.spans.CustomStrikethroughSpan
import com.synevik.library.utils.text.spans.CustomUnderlineSpan
import com.synevik.library.utils.text.spans.CustomUrlSpan

internal class MessagePartsToContentMapper : Mapper<List<MessagePart>, MessageContentBundle> {

    /**
     * Top-level content blocks in input order, one per handled part; map hands this same list to
     * the bundle rather than a copy.
     */
    private val contentItems = mutableListOf<SendContentItem>()

    /**
     * Each builder collects one rendering of the parts, and handleMessageParts appends to each of
     * them for every part it handles. Only map reads them.
     */
    private val markdownBuilder = StringBuilder()
    private val htmlBuilder = StringBuilder()
    private val plainTextBuilder = StringBuilder()

    private suspend fun handleMessageParts(contentParts: List<MessagePart>?) {
        // Null or empty input adds nothing, so map then returns empty strings and an empty content
        // list.
        if (contentParts.isNullOrEmpty()) return
        val parts = contentParts
        parts.forEachIndexed { _, part ->
            when (part) {
                is MessagePart.BlockQuote -> {
                    // A null quote body is skipped entirely. The nested parts go through a new
                    // mapper so that their output stays out of this instance's builders until it
                    // is wrapped here.
                    part.value?.let { mParts ->
                        MessagePartsToContentMapper().also {
                            val content = it.map(mParts)
                            markdownBuilder.append("> ${content.markdownText}")
                                .append('\n')
                            plainTextBuilder.append("> ${content.text}")
                                .append('\n')
                            // No newline is added on the HTML side; the nested block items become
                            // the quote's children.
                            htmlBuilder.append("<blockquote>${content.htmlText}</blockquote>")
                            contentItems.add(
                                SendContentItem(
                                    type = HcContentBlock.BLOCKQUOTE.value,
                                    children = content.content
                                )
                            )
                        }
                    }
                }
                is MessagePart.Article -> {
                    // Markdown gets [title](url), HTML an anchor with url and title both
                    // attribute-escaped, and plain text "title | url". The content item refers to
                    // the article only by id and format, not by its title or url.
                    part.value.let { article ->
                        markdownBuilder.append("[${article.title}]")
                            .append("(${article.url})")
                        htmlBuilder.append("<a href=\"")
                        appendAttributeEscaped(htmlBuilder, article.url)
                        htmlBuilder.append("\">")
                        appendAttributeEscaped(htmlBuilder, article.title)
                        htmlBuilder.append("</a>")
                        plainTextBuilder.append(article.title)
                            .append(" | ")
                            .append(article.url)
                        contentItems.add(
                            SendContentItem(
                                id = article.id,
                                type = HcContentBlock.KNOWLEDGE_BASE.value,
                                format = "article"
                            )
                        )
                    }
                }
                is MessagePart.Text -> {
                    // A non-blank value is preferred; otherwise content is used.
                    // SpannedString.valueOf keeps the spans of a Spanned source, so the style
                    // walkers below can read them.
                    val content = SpannedString.valueOf(part.value.takeIf {
                        !part.value.isNullOrBlank()
                    } ?: part.content)
                    appendHtml(htmlBuilder, content, 0, content.length)
                    // Separates this text from earlier Markdown output with a newline, but never
                    // puts a newline before the first non-blank output.
                    if (markdownBuilder.isNotBlank()) {
                        markdownBuilder.append("\n")
                    }
                    appendMarkdown(markdownBuilder, content, 0, content.length)
                    plainTextBuilder.append(content)
                        .append('\n')
                    // The block's children are the styled runs produced by toContentItems.
                    contentItems.add(
                        SendContentItem(
                            type = HcContentBlock.BLOCK.value,
                            children = toContentItems(SpannedString.valueOf(content))
                        )
                    )
                }
                is MessagePart.Code -> {
                    // The code is wrapped in ``` on both sides with no newlines. HTML escapes its
                    // characters, and the block item carries the raw code with inline = false,
                    // unlike the inline CODE children made for CustomCodeSpan runs.
                    markdownBuilder.append("```")
                        .append(part.value)
                        .append("```")
                    plainTextBuilder.append(part.value)
                        .append('\n')
                    htmlBuilder.append("<code>")
                    appendEscaped(htmlBuilder, part.value, 0, part.value.length)
                    htmlBuilder.append("</code>")
                    contentItems.add(
                        SendContentItem(
                            type = HcContentBlock.CODE.value,
                            code = part.value,
                            inline = false,
                        )
                    )
                }
                is MessagePart.Location -> {
                }
                is MessagePart.Image -> {
                    // The image content string serves as both the Markdown alt text and the
                    // source.
                    markdownBuilder.append("![${part.content}]")
                        .append("(${part.content})")
                    htmlBuilder.append("<img src=\"")
                    appendAttributeEscaped(htmlBuilder, part.content)
                    htmlBuilder.append("\"/>")
                    plainTextBuilder.append(part.content)
                    contentItems.add(
                        SendContentItem(
                            type = HcContentBlock.IMAGE.value,
                            src = part.content,
                        )
                    )
                }
                is MessagePart.Story -> {
                    // A story renders like a video: a Markdown link with empty text, an HTML
                    // anchor whose visible text is the url itself, and a VIDEO item.
                    part.value.url.let { url ->
                        markdownBuilder.append("[]")
                            .append("($url)")
                        htmlBuilder.append("<a href=\"")
                        appendAttributeEscaped(htmlBuilder, url)
                        htmlBuilder.append("\">")
                        appendAttributeEscaped(htmlBuilder, url)
                        htmlBuilder.append("</a>")
                        plainTextBuilder.append(url)
                        contentItems.add(
                            SendContentItem(
                                type = HcContentBlock.VIDEO.value,
                                src = url,
                            )
                        )
                    }
                }
                is MessagePart.Video -> {
                    // Same output as a story, but taken from part.content instead of a url field.
                    markdownBuilder.append("[]")
                        .append("(${part.content})")
                    htmlBuilder.append("<a href=\"")
                    appendAttributeEscaped(htmlBuilder, part.content)
                    htmlBuilder.append("\">")
                    appendAttributeEscaped(htmlBuilder, part.content)
                    htmlBuilder.append("</a>")
                    plainTextBuilder.append(part.content)
                    contentItems.add(
                        SendContentItem(
                            type = HcContentBlock.VIDEO.value,
                            src = part.content,
                        )
                    )
                }
                is MessagePart.File -> {
                }
            }
        }
    }

    /**
     * Splits text into consecutive runs at span boundaries and turns each run into one child item,
     * styled by the spans active in it. Example: "Hello world" with a bold span over [6, 11) gives
     * boundaries [6, 11]. The run [0, 6) has no style and becomes TEXT "Hello ", and [6, 11)
     * becomes TEXT "world" with format "b". Then start reaches the length and the loop ends.
     */
    private fun toContentItems(text: Spanned): List<SendContentItem> {
        fun applyStyle(
            builder: SendContentItem.Builder,
            style: CharacterStyle,
            start: Int,
            end: Int,
        ) {
            // Each branch sets the builder's fields for one span. When several spans cover a run,
            // they are applied in getSpans order, so a later span calls the same setters after an
            // earlier one.
            when (style) {
                is CustomBoldSpan -> {
                    builder
                        .withType(HcContentBlock.TEXT.value)
                        .withText(text.subSequence(start, end).toString())
                        .withFormat("b")
                }
                is CustomItalicSpan -> {
                    builder.withType(HcContentBlock.TEXT.value)
                        .withText(text.subSequence(start, end).toString())
                        .withFormat("i")
                }
                is CustomBoldItalicSpan -> {
                    builder.withType(HcContentBlock.TEXT.value)
                        .withText(text.subSequence(start, end).toString())
                        .withFormat("ib")
                }
                is CustomUnderlineSpan, is CustomStrikethroughSpan -> {
                    // Underline and strikethrough have no format code, so their runs become plain
                    // TEXT items.
                    builder.withType(HcContentBlock.TEXT.value)
                        .withText(text.subSequence(start, end).toString())
                }
                is CustomUrlSpan -> {
                    // A link run becomes a LINK item whose single TEXT child holds the run's text.
                    builder
                        .withType(HcTextType.LINK.value)
                        .withHref(style.getLink())
                        .withChildren(
                            listOf(
                                SendContentItem.Builder()
                                    .withType(HcContentBlock.TEXT.value)
                                    .withText(text.subSequence(start, end).toString())
                                    .build()
                            )
                        )
                }
                is CustomCodeSpan -> {
                    // Inline code runs carry their text in code rather than text.
                    builder.withType(HcContentBlock.CODE.value)
                        .withCode(text.subSequence(start, end).toString())
                        .withInline(true)
                }
            }
        }

        // Blank text yields exactly one empty TEXT item instead of runs.
        if (text.isBlank()) {
            return listOf(
                SendContentItem(
                    text = "",
                    type = HcTextType.TEXT.value
                )
            )
        }
        val result = mutableListOf<SendContentItem>()
        val spans = text.getSpans(0, text.length, CharacterStyle::class.java)
        // A span covering the same range as an earlier one adds no extra boundaries. All spans
        // over a run are still looked up again inside the loop below.
        val usedSpans = hashSetOf<Pair<Int, Int>>()
        val spansListParsed = arrayListOf<CharacterStyle>()
        for (span in spans) {
            if (!usedSpans.add(text.getSpanStart(span) to text.getSpanEnd(span))) {
                continue
            }
            spansListParsed.add(span)
        }
        val indexes = arrayListOf<Int>()
        for (span in spansListParsed) {
            indexes.add(text.getSpanStart(span))
            indexes.add(text.getSpanEnd(span))
        }
        // Sorting puts equal boundaries next to each other, which the lastIndexOf step below
        // relies on.
        indexes.sort()

        var start = 0
        var end = 0

        // With no spans at all, the whole text is a single unstyled TEXT item.
        indexes.getOrNull(0)?.let { index ->
            end = index
        } ?: run {
            return listOf(
                SendContentItem(
                    type = HcTextType.TEXT.value,
                    text = text.toString()
                )
            )
        }
        // Each pass emits the run [start, end) and moves end to the next larger boundary, or to
        // the text length after the last one.
        while (start < text.length) {
            val actualSpan = text.getSpans(start, end, CharacterStyle::class.java).distinct()
            val item = SendContentItem.Builder()
            actualSpan.forEach { span ->
                applyStyle(item, span, start, end)
            }
            // No recognised style set a type, so the run is plain text. A recognised style has
            // already filled text, code or children.
            if (item.getType() == null) {
                item.withText(text.subSequence(start, end).toString())
            }
            item.setType(item.getType() ?: HcContentBlock.TEXT.value)
            result.add(item.build())
            start = end
            // Step past every span boundary equal to the current one
            val nextSpanIndex = indexes.lastIndexOf(end) + 1
            end = indexes.getOrNull(nextSpanIndex) ?: text.length
        }
        return result
    }

    /**
     * Escapes the five characters that are special inside a double-quoted HTML attribute. The
     * value is turned into a string first, so a null value is written as "null".
     */
    private fun appendAttributeEscaped(out: StringBuilder, value: Any?) {
        for (ch in value.toString()) {
            when (ch) {
                '&' -> out.append("&amp;")
                '<' -> out.append("&lt;")
                '>' -> out.append("&gt;")
                '"' -> out.append("&quot;")
                '\'' -> out.append("&#39;")
                else -> out.append(ch)
            }
        }
    }

    /**
     * Writes text[from, to) as HTML character data. Non-ASCII and control characters become
     * numeric references, e.g. 'é' becomes "&#233;".
     */
    private fun appendEscaped(out: StringBuilder, text: CharSequence, from: Int, to: Int) {
        var i = from
        while (i < to) {
            // Only <, > and & are replaced here; quotes pass through unchanged in this
            // character-data output.
            when (val ch = text[i]) {
                '<' -> out.append("&lt;")
                '>' -> out.append("&gt;")
                '&' -> out.append("&amp;")
                in Char.MIN_SURROGATE..Char.MAX_SURROGATE -> {
                    // Only a complete surrogate pair is written; a lone surrogate is dropped
                    if (ch < Char.MIN_LOW_SURROGATE && i + 1 < to) {
                        val next = text[i + 1]
                        if (next in Char.MIN_LOW_SURROGATE..Char.MAX_LOW_SURROGATE) {
                            // A surrogate pair becomes a single reference to the full code point,
                            // e.g. U+1F600 becomes "&#128512;".
                            out.append("&#")
                            out.append(Character.toCodePoint(ch, next))
                            out.append(";")
                            // Skips the low surrogate just consumed; the ++i at the end of the
                            // loop then moves past the pair.
                            ++i
                        }
                    }
                }
                in '\u0020'..'\u007E' -> {
                    if (ch == ' ') {
                        // In a run of spaces, all but the last become &nbsp; so HTML does not
                        // collapse them. For example "a   b" gives "a&nbsp;&nbsp; b".
                        while (i + 1 < to && text[i + 1] == ' ') {
                            out.append("&nbsp;")
                            ++i
                        }
                        out.append(' ')
                    } else {
                        out.append(ch)
                    }
                }
                else -> {
                    // Control characters and non-ASCII BMP characters become a decimal reference.
                    // For example, a newline becomes "&#10;".
                    out.append("&#")
                    out.append(ch.code)
                    out.append(";")
                }
            }
            ++i
        }
    }

    /**
     * Writes text[from, to) as HTML, walking it run by run between span transitions. Each run
     * opens tags in span order, writes its escaped text, and closes the tags in reverse so they
     * nest properly; a span that crosses a transition is closed and reopened. For example, in
     * "abcdefgh" with bold over [0, 5) and italic over [3, 8), bold listed first, the output is
     * <strong>abc</strong><strong><em>de</em></strong><em>fgh</em>.
     */
    private fun appendHtml(out: StringBuilder, text: Spanned, from: Int, to: Int) {
        var i = from
        while (i < to) {
            // nextSpanTransition returns to when no span starts or ends before it, so the last run
            // always reaches to and the loop ends.
            var spanTo = text.nextSpanTransition(i, to, CharacterStyle::class.java)
            val actualSpan = text.getSpans(i, spanTo, CharacterStyle::class.java).distinct()
            for (j in actualSpan.indices) {
                if (actualSpan[j] is CustomBoldSpan) {
                    out.append("<strong>")
                }
                if (actualSpan[j] is CustomItalicSpan) {
                    out.append("<em>")
                }
                if (actualSpan[j] is CustomBoldItalicSpan) {
                    out.append("<strong><em>")
                }
                if (actualSpan[j] is CustomUnderlineSpan) {
                    out.append("<ins>")
                }
                if (actualSpan[j] is CustomStrikethroughSpan) {
                    out.append("<del>")
                }
                if (actualSpan[j] is CustomUrlSpan) {
                    out.append("<a href=\"")
                    val link = (actualSpan[j] as CustomUrlSpan).url
                    appendAttributeEscaped(out, link)
                    out.append("\">")
                }
            }
            appendEscaped(out, text, i, spanTo)
            for (j in actualSpan.size - 1 downTo 0) {
                if (actualSpan[j] is CustomUrlSpan) {
                    out.append("</a>")
                }
                if (actualSpan[j] is CustomStrikethroughSpan) {
                    out.append("</del>")
                }
                if (actualSpan[j] is CustomUnderlineSpan) {
                    out.append("</ins>")
                }
                if (actualSpan[j] is CustomBoldSpan) {
                    out.append("</strong>")
                }
                if (actualSpan[j] is CustomItalicSpan) {
                    out.append("</em>")
                }
                if (actualSpan[j] is CustomBoldItalicSpan) {
                    out.append("</em></strong>")
                }
            }
            i = spanTo
        }
    }

    /**
     * Markdown counterpart of appendHtml over the same runs. Bold becomes **, italic _,
     * bold-italic **_ before the run and _** after it, and a link becomes [text](url). Underline
     * and strikethrough add no markers, so their text appears unstyled.
     */
    private fun appendMarkdown(out: StringBuilder, text: Spanned, from: Int, to: Int) {
        var i = from
        while (i < to) {
            var spanTo = text.nextSpanTransition(i, to, CharacterStyle::class.java)
            val actualSpan = text.getSpans(i, spanTo, CharacterStyle::class.java).distinct()
            for (j in actualSpan.indices) {
                if (actualSpan[j] is CustomBoldSpan) {
                    out.append("**")
                }
                if (actualSpan[j] is CustomItalicSpan) {
                    out.append("_")
                }
                if (actualSpan[j] is CustomBoldItalicSpan) {
                    out.append("**_")
                }
                if (actualSpan[j] is CustomUnderlineSpan) {
                    // not supported
                }
                if (actualSpan[j] is CustomStrikethroughSpan) {
                    // not supported
                }
                if (actualSpan[j] is CustomUrlSpan) {
                    out.append("[")
                }
            }
            // The run's text is copied verbatim between the markers.
            out.append(text, i, spanTo)
            // Closing markers are written in reverse span order so that they mirror the openings.
            for (j in actualSpan.size - 1 downTo 0) {
                if (actualSpan[j] is CustomUrlSpan) {
                    out.append("](")
                    val link = (actualSpan[j] as CustomUrlSpan).url
                    out.append(link)
                    out.append(")")
                }
                if (actualSpan[j] is CustomUnderlineSpan) {
                    // not supported
                }
                if (actualSpan[j] is CustomStrikethroughSpan) {
                    // not supported
                }
                if (actualSpan[j] is CustomBoldSpan) {
                    out.append("**")
                }
                if (actualSpan[j] is CustomItalicSpan) {
                    out.append("_")
                }
                if (actualSpan[j] is CustomBoldItalicSpan) {
                    out.append("_**")
                }
            }
            i = spanTo
        }
    }

    /**
     * Runs the parts through the builders and takes a snapshot of them. The content list is the
     * live field, and calling map again on the same instance appends to the earlier output.
     */
    override suspend fun map(from: List<MessagePart>): MessageContentBundle {
        handleMessageParts(from)
        return MessageContentBundle(
            text = plainTextBuilder.toString(),
            content = contentItems,
            markdownText = markdownBuilder.toString(),
            htmlText = htmlBuilder.toString(),
        )
    }
}
