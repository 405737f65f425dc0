/*
 * Holds the four color resource ids used to theme rendered markdown. It is built only through its
 * nested Builder, directly or via the companion's lambda form.
 */
package com.synevik.library.utils.text

import androidx.annotation.ColorRes
import com.synevik.library.R

/**
 * The primary constructor is private, so instances come only from Builder.build().
 */
class MarkwonThemeHelper private constructor(
    @ColorRes val linkColor: Int,
    @ColorRes val codeColor: Int,
    @ColorRes val codeBgColor: Int,
    @ColorRes val quoteBlockColor: Int
) {

    private constructor(builder: Builder) : this(
        builder.linkColor,
        builder.codeColor,
        builder.codeBgColor,
        builder.quoteBlockColor
    )

    class Builder {

        // All four colors default to the same resource, so any color not set through the builder
        // uses that one.
        @ColorRes
        var linkColor: Int = R.color.hc_color_group_chat_text_me_link
            private set

        @ColorRes
        var codeColor: Int = R.color.hc_color_group_chat_text_me_link
            private set

        @ColorRes
        var codeBgColor: Int = R.color.hc_color_group_chat_text_me_link
            private set

        @ColorRes
        var quoteBlockColor: Int = R.color.hc_color_group_chat_text_me_link
            private set

        // Each setter returns the builder itself, so calls can be chained before build().
        fun link(@ColorRes linkColor: Int) = apply {
            this.linkColor = linkColor
        }

        fun code(@ColorRes codeColor: Int) = apply {
            this.codeColor = codeColor
        }

        fun codeBackground(@ColorRes codeBgColor: Int) = apply {
            this.codeBgColor = codeBgColor
        }

        fun quoteBlock(@ColorRes quoteBlockColor: Int) = apply {
            this.quoteBlockColor = quoteBlockColor
        }

        fun build() = MarkwonThemeHelper(this)
    }

    companion object {
        /**
         * Example: build { link(R.color.x) } changes the link color and keeps the other three
         * defaults.
         */
        fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }

}
