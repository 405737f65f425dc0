/*
 * StringBuilder extensions that wrap the given text in Markdown syntax and return the same
 * builder, so calls can be chained. buildMarkdown runs them on a fresh builder and returns the
 * resulting string. The list overloads that take a lambda first fill a ListBuilder, then write its
 * items as numbered or dashed lines, each ending in a newline.
 */
package com.synevik.library.utils.extensions

inline fun buildMarkdown(builderAction: StringBuilder.() -> Unit): String {
    return buildString(builderAction)
}

fun StringBuilder.appendBold(text: String): StringBuilder = append("**").append(text).append("**")

fun StringBuilder.appendItalic(text: String): StringBuilder = append("*").append(text).append("*")

fun StringBuilder.appendCode(text: String): StringBuilder = append("`").append(text).append("`")

/**
 * With language "kotlin" this writes ```kotlin, a newline, the text, a newline and ```, with no
 * newline after the closing fence.
 */
fun StringBuilder.appendCodeBlock(text: String, language: String? = null): StringBuilder {
    return if (language != null) {
        append("```$language\n").append(text).append("\n```")
    } else {
        append("```\n").append(text).append("\n```")
    }
}

fun StringBuilder.appendLink(text: String, url: String): StringBuilder {
    return append("[").append(text).append("]").append("(").append(url).append(")")
}

fun StringBuilder.appendImage(alt: String, url: String): StringBuilder {
    return append("![").append(alt).append("]").append("(").append(url).append(")")
}

fun StringBuilder.appendHeader(text: String, level: Int = 1): StringBuilder {
    // Out-of-range levels are clamped, so 0 gives one '#' and 9 gives six.
    val headerLevel = level.coerceIn(1, 6)
    return append("#".repeat(headerLevel)).append(" ").append(text).append("\n")
}

/**
 * Only the start of the text gets the prefix, so lines after an embedded newline carry no '>'.
 */
fun StringBuilder.appendQuote(text: String): StringBuilder = append(">").append(" ").append(text)

fun StringBuilder.appendUnorderedList(items: List<String>): StringBuilder {
    items.forEach { item ->
        append("- ").append(item).append("\n")
    }
    return this
}

fun StringBuilder.appendOrderedList(items: List<String>): StringBuilder {
    // Numbers come from the zero-based index plus one, so the third item is written as "3. ".
    items.forEachIndexed { index, item ->
        append("${index + 1}. ").append(item).append("\n")
    }
    return this
}

fun StringBuilder.appendOrderedList(builder: ListBuilder.() -> Unit): StringBuilder {
    val listBuilder = ListBuilder()
    listBuilder.builder()
    
    listBuilder.getItems().forEachIndexed { index, item ->
        append("${index + 1}. ").append(item).append("\n")
    }
    return this
}

fun StringBuilder.appendUnorderedList(builder: ListBuilder.() -> Unit): StringBuilder {
    val listBuilder = ListBuilder()
    listBuilder.builder()
    
    listBuilder.getItems().forEachIndexed { _, item ->
        append("- ").append(item).append("\n")
    }
    return this
}
