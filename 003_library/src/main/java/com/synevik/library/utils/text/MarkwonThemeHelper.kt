/*
 * Holds colours and an emoji scale for Markwon text as a value built through a fluent Builder.
 * Builder.build is the only way to create it. It hands the builder to the private secondary
 * constructor, which copies each getter into the primary constructor. Only the four colour values
 * other than textColor are public, and textColor and emojiScaleSize are stored privately.
 */
package com.synevik.library.utils.text

import android.graphics.Color

internal class MarkwonThemeHelper private constructor(
    val linkColor: Int,
    val codeColor: Int,
    val codeBgColor: Int,
    val quoteBlockColor: Int,
    private val textColor: Int,
    private val emojiScaleSize: Float
)
{

    private constructor(builder: Builder) : this(
        builder.getLinkColor(),
        builder.getCodeColor(),
        builder.getCodeBgColor(),
        builder.getQuoteBlockColor(),
        builder.getTextColor(),
        builder.getEmojiScaleSize()
    )

    /**
     * Every colour defaults to Color.BLACK and the emoji scale to 1f, so any value left unset
     * falls back to these.
     */
    class Builder {
        private var linkColor: Int = Color.BLACK
        private var codeColor: Int = Color.BLACK
        private var codeBgColor: Int = Color.BLACK
        private var quoteBlockColor: Int = Color.BLACK
        private var textColor: Int = Color.BLACK
        private var emojiScaleSize: Float = 1f

        fun getLinkColor() = linkColor
        fun getCodeColor() = codeColor
        fun getCodeBgColor() = codeBgColor
        fun getQuoteBlockColor() = quoteBlockColor
        fun getTextColor() = textColor
        fun getEmojiScaleSize() = emojiScaleSize

        // Each setter returns the same builder, so calls chain. Changing the builder after build
        // does not alter an instance already built, because the primitive values are copied.
        fun setLinkColor(linkColor: Int): Builder = apply { this.linkColor = linkColor }

        fun setCodeColor(codeColor: Int): Builder = apply { this.codeColor = codeColor }

        fun setCodeBgColor(codeBgColor: Int): Builder = apply { this.codeBgColor = codeBgColor }

        fun setQuoteBlockColor(quoteBlockColor: Int): Builder = apply { this.quoteBlockColor = quoteBlockColor }

        fun setTextColor(textColor: Int): Builder = apply { this.textColor = textColor }

        fun setEmojiScaleSize(scale: Float): Builder = apply { this.emojiScaleSize = scale }

        fun build(): MarkwonThemeHelper = MarkwonThemeHelper(this)

    }

    companion object

}
