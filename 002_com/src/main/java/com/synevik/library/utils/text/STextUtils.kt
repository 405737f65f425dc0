/*
 * Holds text helpers: markdown rendering into a TextView, byte-count formatting, and pulling a
 * video id out of a URL. The TextView extension calls the Context extension, which builds a
 * Markwon instance themed by a MarkwonThemeHelper and returns the rendered Spanned.
 */
package com.synevik.library.utils.text

import android.content.Context
import android.text.Spanned
import android.widget.TextView
import com.synevik.library.utils.extensions.color
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.MarkwonTheme
import org.commonmark.node.SoftLineBreak
import java.util.Locale
import kotlin.math.ln
import kotlin.math.pow

/**
 * A null text leaves the TextView unchanged. If rendering yields an empty result, the raw string
 * is shown instead.
 */
internal fun TextView.loadMarkdownText(text: String?, theme: MarkwonThemeHelper) {
    text?.let {
        val markdownnedText = context.loadMarkdownText(theme, it)
        if (markdownnedText.isNotEmpty()) this.text = markdownnedText
        else this.text = text
    }
}

/**
 * Builds a new Markwon instance on every call. The theme's color resource ids are resolved against
 * this Context.
 */
internal fun Context.loadMarkdownText(theme: MarkwonThemeHelper, text: String): Spanned {
    val markwon = Markwon.builder(this)
        .usePlugin(object : AbstractMarkwonPlugin() {
            override fun configureVisitor(builder: MarkwonVisitor.Builder) {
                // Single newlines in the source render as real line breaks rather than being
                // joined into one line.
                builder.on(SoftLineBreak::class.java) { visitor, _ -> visitor.forceNewLine() }
            }

            override fun configureTheme(builder: MarkwonTheme.Builder) {
                builder
                    .codeTextColor(this@loadMarkdownText.color(theme.codeColor))
                    .codeBackgroundColor(this@loadMarkdownText.color(theme.codeBgColor))
                    .linkColor(this@loadMarkdownText.color(theme.linkColor))
                    .blockQuoteColor(this@loadMarkdownText.color(theme.quoteBlockColor))
                    .blockQuoteWidth(6)
            }
        })
        .build()

    return markwon.toMarkdown(text)
}

/**
 * Computes the exponent as the floor of log base unit. Example: 1536 with si=false gives exp 1 and
 * prefix "Ki", so "1.5 KiB"; with si=true it gives "1.5 kB".
 */
fun Long.toHumanReadableByteCount(
    si: Boolean
): String {

    val unit = if (si) 1000 else 1024
    // Any value below the unit, including negatives, prints as a raw byte count.
    if (this < unit) return "$this B"
    val exp = (ln(this.toDouble()) / ln(unit.toDouble())).toInt()
    val prefixes = if (si) "kMGTPE" else "KMGTPE"
    val pre = prefixes[exp - 1].toString() + if (si) "" else "i"
    return String.format(
        Locale.ENGLISH,
        "%.1f %sB", this / unit.toDouble().pow(exp.toDouble()), pre
    )
}

fun extractVideoIdFromUrl(url: String?): String {
    return if (url == null) {
        ""
    } else {
        val regExString = "(?:http[s]?:\\/\\/)(?:w{3}\\.)?(?:player\\.)?vimeo\\.com\\/(?:[a-z]*\\/)*([0-9]{6,11})[?]?.*"
        val regExp = Regex(regExString)
        val result = regExp.find(url)
        val id = result?.groups?.get(1)
        id?.value.orEmpty()
    }
}
