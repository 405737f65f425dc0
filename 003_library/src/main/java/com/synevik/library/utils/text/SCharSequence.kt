package com.synevik.library.utils.text

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import com.synevik.library.utils.emojify.EmojiUtils
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.ImageSizeResolverDef
import org.commonmark.node.SoftLineBreak

/**
 * Message text rendered for display: emoji codes (":smile:") become emoji and markdown symbols
 * become spans coloured from the MarkwonThemeHelper. value holds the raw text until
 * replaceFormattingSymbols runs.
 */
internal class SCharSequence(
    private val context: Context,
    private val theme: MarkwonThemeHelper,
    val text: String
) {

    val isEmoji: Boolean
        get() = EmojiUtils.isEmoji(text)

    var value: CharSequence = text
        private set

    /**
     * Replaces the markdown symbols of the text with their spans; text that renders empty is kept
     * as it is.
     */
    fun replaceFormattingSymbols() {
        value = render(false) ?: text
    }

    /**
     * The rendered text, or null when it renders empty. singleLine joins the lines with spaces,
     * as in chat previews.
     */
    fun render(singleLine: Boolean): CharSequence? {
        val source = EmojiUtils.emojify(text).orEmpty()
        val markdown = if (singleLine) source.replace('\n', ' ') else source
        return markwon().toMarkdown(markdown).takeIf { it.isNotBlank() }
    }

    private fun markwon(): Markwon = Markwon.builder(context)
        .usePlugin(object : AbstractMarkwonPlugin() {
            override fun configureVisitor(builder: MarkwonVisitor.Builder) {
                // Single newlines of a message stay line breaks.
                builder.on(SoftLineBreak::class.java) { visitor, _ -> visitor.forceNewLine() }
            }

            override fun configureTheme(builder: MarkwonTheme.Builder) {
                builder.linkColor(theme.linkColor)
                    .codeTextColor(theme.codeColor)
                    .codeBackgroundColor(theme.codeBgColor)
                    .blockQuoteColor(theme.quoteBlockColor)
            }
        })
        .build()

    /**
     * Sizes an image without a size of its own at its pixel size times the screen density, scaled
     * down to the text width when wider.
     */
    class DensityImageSizeResolver : ImageSizeResolverDef() {
        override fun resolveImageSize(drawable: AsyncDrawable): Rect {
            if (drawable.imageSize != null) return super.resolveImageSize(drawable)
            val bounds = drawable.result.bounds
            val density = Resources.getSystem().displayMetrics.density
            var width = (bounds.width() * density).toInt()
            var height = (bounds.height() * density).toInt()
            val canvasWidth = drawable.lastKnownCanvasWidth
            if (canvasWidth in 1 until width) {
                height = (height.toLong() * canvasWidth / width).toInt()
                width = canvasWidth
            }
            return Rect(0, 0, width, height)
        }
    }
}
