/*
 * Splits a message string into an ordered list of MessagePart values using regexes. Each kept
 * match of a part pattern adds its start and end to a sorted set of cut positions, and consecutive
 * positions become segments. A segment whose bounds equal a recorded match takes that match's
 * type, and any other segment takes the default type. A when over the type class then turns each
 * segment into a part. The add and set methods return the builder for chaining and must run before
 * build, and their state is kept across build calls.
 */
package com.synevik.library.utils.text

import com.gapps.library.utils.isVideoUrl
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import java.util.regex.Pattern

internal class PatternPartsBuilder(private val textParsingTools: TextParsingTools) {

    private var defaultType: Class<*> = MessagePart.Text::class.java
    private val partPatterns = mutableListOf<PartPatternItem>()
    private val skipPatterns = mutableListOf<Pattern>()

    fun addPartPattern(pattern: Pattern, type: Class<*>): PatternPartsBuilder {
        partPatterns.add(PartPatternItem(pattern, type))
        return this
    }

    fun setDefaultType(type: Class<*>): PatternPartsBuilder {
        defaultType = type
        return this
    }

    /**
     * With empty text only position 0 remains, which equals the length, so no pairs form and an
     * empty list is returned.
     */
    fun build(text: String, senderRole: MessageModel.From): List<MessagePart> {
        val rangeTypeMap = mutableMapOf<IntRange, Class<*>>()
        val positionSortedSet = sortedSetOf<Int>().apply { add(0) }
        // Collects every skip match range over the whole text; a part match is dropped only when
        // its first and last characters fall in the same skip range.
        val ignoreRanges = skipPatterns.flatMap {
            it.toRegex().findAll(text).map { it.range }.toList()
        }

        partPatterns.forEach { patternItem ->
            val matcher = patternItem.pattern.matcher(text)

            while (matcher.find()) {
                val start: Int = matcher.start()
                val end: Int = matcher.end()

                // Matches lying entirely inside a skipped range are ignored
                if (ignoreRanges.any { start in it && (end - 1) in it }) {
                    continue
                }

                positionSortedSet.add(start)
                positionSortedSet.add(end)
                // A later pattern that matches exactly the same span overwrites the earlier type
                // for that key.
                rangeTypeMap[start..end] = patternItem.type
                // Drop the bounds of ranges nested inside another match
                rangeTypeMap.keys.forEach {
                    if (it.first > start && it.last < end) {
                        positionSortedSet.remove(it.first)
                        positionSortedSet.remove(it.last)
                    }
                    if (it.first < start && it.last > end) {
                        positionSortedSet.remove(start)
                        positionSortedSet.remove(end)
                    }
                }
            }
        }

        // Adds the text end so the tail after the last match becomes its own default-type segment.
        if (positionSortedSet.last() != text.length) {
            positionSortedSet.add(text.length)
        }

        // Example: in "ab![x](u)cd" with an image match at 2..9, the positions {0, 2, 9, 11} give
        // 0..2 and 9..11 as default type and 2..9 as Image, because only that pair is a key in
        // rangeTypeMap.
        val parts = positionSortedSet.zipWithNext().map {
            val range = it.first until it.second
            val type = rangeTypeMap[it.first..it.second] ?: defaultType
            val value = text.substring(range).trimIndent()

            when (type) {
                MessagePart.Text::class.java -> {
                    val parsedText = textParsingTools.parseText(value, senderRole)
                    if (parsedText.isEmoji) {
                        MessagePart.Emoji(parsedText.text)
                    } else {
                        MessagePart.Text(parsedText.value, parsedText.text)
                    }
                }
                MessagePart.Image::class.java -> {
                    // Matches a markdown image; group 1 is the URL, so ![x](u) yields url u, and a
                    // value that does not match is kept whole as the URL.
                    val regex = """!\[[^\]]*\]\((.*?)\s*("(?:.*[^"])")?\s*\)""".toRegex()
                    if (regex.matches(value)) {
                        val groups = regex.find(value)
                        MessagePart.Image(url = groups?.groups?.get(1)?.value ?: value)
                    } else {
                        MessagePart.Image(url = value)
                    }
                }
                // File, Article and Location parts are built from empty default models, and the
                // segment text is not used.
                MessagePart.File::class.java -> {
                    MessagePart.File(file = MessageModel.File())
                }
                MessagePart.Article::class.java -> {
                    MessagePart.Article(
                        article = MessageModel.Article()
                    )
                }
                MessagePart.Video::class.java -> {
                    // Accepts iframe markup with literal or HTML-escaped brackets; srcRegex reads
                    // src into group 1 and title into group 2 through lookbehind.
                    val iframeRegex =
                        """(?:<|&lt;)iframe.+((?<=src=").*?(?=["])).+(?:<|&lt;)\/iframe(?:>|&gt;)""".toRegex()
                    val srcRegex = """((?<=src=").*?(?=["]))|((?<=title=").*?(?=["]))""".toRegex()

                    if (iframeRegex.matches(value)) {
                        val url = srcRegex.findAll(value).mapNotNull { it.groups[1]?.value }.firstOrNull() ?: ""
                        val title = srcRegex.findAll(value).mapNotNull { it.groups[2]?.value }.firstOrNull()?.takeIf {
                            it.isNotBlank()
                        } ?: "\uD83C\uDF10 Iframe"

                        // A src that passes isVideoUrl becomes a Video part. Otherwise the iframe
                        // is rewritten as a markdown link [title](url) and parsed as Text, with a
                        // fixed label used when the title is missing or blank.
                        if (url.isVideoUrl()) {
                            MessagePart.Video(url)
                        } else {
                            textParsingTools.parseText("[$title]($url)", senderRole).let {
                                MessagePart.Text(it.value, it.text)
                            }
                        }
                    } else {
                        MessagePart.Video(url = value)
                    }
                }
                MessagePart.Location::class.java -> {
                    MessagePart.Location(
                        location = MessageModel.Location()
                    )
                }
                else -> null
            }
        }.filterNotNull()

        return parts
    }

    fun addSkipPattern(pattern: Pattern): PatternPartsBuilder {
        skipPatterns.add(pattern)
        return this
    }

    inner class PartPatternItem(val pattern: Pattern, val type: Class<*>)
}
