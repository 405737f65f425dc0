/*
 * Holds the colors, branding and avatar theme for the chat message area and draws outlined bubble
 * backgrounds from them. Callers fill a Builder, usually through the companion build block. Its
 * fields start from HcColorDelegate defaults or from copies of other Builder fields. build() hands
 * the Builder to a private constructor that reads every getter into read-only properties. After
 * that, only usesCustomMainColor and customMainColor can change, and getRoundedBackground reads
 * them on each call to pick the outline color it passes to buildBubbleDrawable.
 */
package com.synevik.library.core.options.theme

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt
import androidx.annotation.Keep

import com.synevik.library.utils.extensions.adjustColor
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.dpToPxInt
import com.synevik.library.utils.theme_controller.HcColorDelegate

import top.defaults.drawabletoolbox.DrawableBuilder

/**
 * Both constructors are private, so instances come only from Builder.build(). The primary
 * constructor takes its arguments by position, so the secondary constructor must pass the getters
 * in exactly this parameter order; because nearly every parameter is an Int, a swapped pair would
 * still compile.
 */
class HCChatAreaTheme private constructor(
    @ColorInt val backgroundColor: Int,
    @ColorInt val additionalMessagesBackgroundColor: Int,
    @ColorInt val incomingBubbleColor: Int,
    @ColorInt val outcomingBubbleColor: Int,
    @ColorInt val incomingBubbleTextColor: Int,
    @ColorInt val outcomingBubbleTextColor: Int,
    @ColorInt val incomingBubbleLinkColor: Int,
    @ColorInt val outcomingBubbleLinkColor: Int,
    @ColorInt val systemMessageColor: Int,
    @ColorInt val timeTextColor: Int,
    @ColorInt val progressViewsColor: Int,
    @ColorInt val fabDownBackgroundColor: Int?,
    @ColorInt val fabDownBatchBackgroundColor: Int?,
    @ColorInt val fabDownBatchTextColor: Int?,
    @ColorInt val incomingFileTextColor: Int,
    @ColorInt val outcomingFileTextColor: Int,
    @ColorInt val incomingFileBackgroundColor: Int,
    @ColorInt val outcomingFileBackgroundColor: Int,
    @ColorInt val incomingFileIconColor: Int,
    @ColorInt val outcomingFileIconColor: Int,
    @ColorInt val incomingMarkdownCodeBackgroundColor: Int,
    @ColorInt val outcomingMarkdownCodeBackgroundColor: Int,
    @ColorInt val incomingMarkdownCodeTextColor: Int,
    @ColorInt val outcomingMarkdownCodeTextColor: Int,
    @ColorInt val incomingBlockQuoteColor: Int,
    @ColorInt val outcomingBlockQuoteColor: Int,
    @ColorInt val attachmentIconsColor: Int,
    @ColorInt val authorNameColor: Int,
    val branding: Branding?,
    val avatarTheme: HCAvatarTheme?,
) : HcThemeItem {

    @Keep
    class Builder {
        @ColorInt
        private var backgroundColor = HcColorDelegate.defaultBackgroundColor
        /**
         * Starts from the same default as backgroundColor, so both areas match unless one is set.
         */
        @ColorInt
        private var additionalMessagesBackgroundColor = HcColorDelegate.defaultBackgroundColor
        @ColorInt
        private var incomingBubbleColor = HcColorDelegate.defaultIncomingBubbleColor
        @ColorInt
        private var outcomingBubbleColor = HcColorDelegate.defaultOutcomingBubbleColor
        @ColorInt
        private var incomingBubbleTextColor = HcColorDelegate.defaultIncomingBubbleTextColor
        @ColorInt
        private var outcomingBubbleTextColor = HcColorDelegate.defaultOutcomingBubbleTextColor
        @ColorInt
        private var incomingBubbleLinkColor = HcColorDelegate.defaultIncomingBubbleLinkColor
        @ColorInt
        private var outcomingBubbleLinkColor = HcColorDelegate.defaultOutcomingBubbleLinkColor
        @ColorInt
        private var systemMessageColor = HcColorDelegate.defaultSystemMessageColor
        /**
         * Property initializers run in declaration order when the Builder is created, so this
         * copies the default outgoing link color once. A later setOutcomingBubbleLinkColor call
         * does not change it. Any field used as a source must stay declared above the fields that
         * copy it.
         */
        @ColorInt
        private var timeTextColor = outcomingBubbleLinkColor
        /**
         * The file background, file icon and progress view colors likewise start as copies of the
         * default outgoing link color.
         */
        @ColorInt
        private var incomingFileBackgroundColor = outcomingBubbleLinkColor
        @ColorInt
        private var outcomingFileBackgroundColor = outcomingBubbleLinkColor
        @ColorInt
        private var incomingFileIconColor = outcomingBubbleLinkColor
        @ColorInt
        private var outcomingFileIconColor = outcomingBubbleLinkColor
        /**
         * The file text, markdown code text and block quote colors on both sides start as copies
         * of the default incoming bubble text color.
         */
        @ColorInt
        private var incomingFileTextColor = incomingBubbleTextColor
        /**
         * The attachment icon color and both fab down background colors start as copies of the
         * default incoming link color.
         */
        @ColorInt
        private var attachmentIconsColor = incomingBubbleLinkColor
        @ColorInt
        private var outcomingFileTextColor = incomingBubbleTextColor
        /**
         * The code background on both sides starts as a copy of the default system message color.
         */
        @ColorInt
        private var incomingMarkdownCodeBackgroundColor = systemMessageColor
        @ColorInt
        private var outcomingMarkdownCodeBackgroundColor = systemMessageColor
        @ColorInt
        private var incomingMarkdownCodeTextColor = incomingBubbleTextColor
        @ColorInt
        private var outcomingMarkdownCodeTextColor = incomingBubbleTextColor
        @ColorInt
        private var incomingBlockQuoteColor = incomingBubbleTextColor
        @ColorInt
        private var outcomingBlockQuoteColor = incomingBubbleTextColor
        @ColorInt
        private var progressViewsColor = outcomingBubbleLinkColor
        @ColorInt
        private var fabDownBackgroundColor = incomingBubbleLinkColor
        @ColorInt
        private var fabDownBatchBackgroundColor = incomingBubbleLinkColor
        /**
         * Defaults to the default background color, so the batch text contrasts with a batch
         * background that defaults to the incoming link color.
         */
        @ColorInt
        private var fabDownBatchTextColor = HcColorDelegate.defaultBackgroundColor
        @ColorInt
        private var authorNameColor = HcColorDelegate.defaultAuthorNameColor

        /**
         * Starts as an avatar theme built from an empty block, so it carries that theme's own
         * defaults rather than null. Passing null to setAvatarTheme is the only way to clear it.
         */
        private var avatarTheme: HCAvatarTheme? = HCAvatarTheme.build { }
        /**
         * Stays null until setBrandingType is called. That setter takes a non-null value, so once
         * branding is set on a Builder, it cannot be cleared.
         */
        private var branding: Branding? = null

        @ColorInt
        fun getAuthorNameColor(): Int = authorNameColor

        @ColorInt
        fun getBackgroundColor(): Int = backgroundColor

        @ColorInt
        fun getAdditionalMessagesBackgroundColor(): Int = additionalMessagesBackgroundColor

        @ColorInt
        fun getIncomingBubbleColor(): Int = incomingBubbleColor

        @ColorInt
        fun getOutcomingBubbleColor(): Int = outcomingBubbleColor

        @ColorInt
        fun getIncomingBubbleTextColor(): Int = incomingBubbleTextColor

        @ColorInt
        fun getOutcomingBubbleTextColor(): Int = outcomingBubbleTextColor

        @ColorInt
        fun getIncomingBubbleLinkColor(): Int = incomingBubbleLinkColor

        @ColorInt
        fun getOutcomingBubbleLinkColor(): Int = outcomingBubbleLinkColor

        @ColorInt
        fun getSystemMessageColor(): Int = systemMessageColor

        @ColorInt
        fun getTimeTextColor(): Int = timeTextColor

        @ColorInt
        fun getIncomingFileBackgroundColor(): Int = incomingFileBackgroundColor

        @ColorInt
        fun getOutcomingFileBackgroundColor(): Int = outcomingFileBackgroundColor

        @ColorInt
        fun getIncomingFileIconColor(): Int = incomingFileIconColor

        @ColorInt
        fun getOutcomingFileIconColor(): Int = outcomingFileIconColor

        @ColorInt
        fun getIncomingFileTextColor(): Int = incomingFileTextColor

        @ColorInt
        fun getAttachmentIconsColor(): Int = attachmentIconsColor

        @ColorInt
        fun getOutcomingFileTextColor(): Int = outcomingFileTextColor

        @ColorInt
        fun getIncomingMarkdownCodeBackgroundColor(): Int = incomingMarkdownCodeBackgroundColor

        @ColorInt
        fun getOutcomingMarkdownCodeBackgroundColor(): Int = outcomingMarkdownCodeBackgroundColor

        @ColorInt
        fun getIncomingMarkdownCodeTextColor(): Int = incomingMarkdownCodeTextColor

        @ColorInt
        fun getOutcomingMarkdownCodeTextColor(): Int = outcomingMarkdownCodeTextColor

        @ColorInt
        fun getIncomingBlockQuoteColor(): Int = incomingBlockQuoteColor

        @ColorInt
        fun getOutcomingBlockQuoteColor(): Int = outcomingBlockQuoteColor

        @ColorInt
        fun getProgressViewsColor(): Int = progressViewsColor

        /**
         * The getters return a non-null Int even though the theme's three fab properties are Int?,
         * so a theme made by build() always has non-null fab colors.
         */
        @ColorInt
        fun getFabDownBackgroundColor(): Int = fabDownBackgroundColor

        @ColorInt
        fun getFabDownBatchBackgroundColor(): Int = fabDownBatchBackgroundColor

        @ColorInt
        fun getFabDownBatchTextColor(): Int = fabDownBatchTextColor

        fun getAvatarTheme(): HCAvatarTheme? = avatarTheme

        fun getBranding(): Branding? = branding

        /**
         * Setters store only their own field. Fields whose defaults were copied from this one at
         * Builder creation keep their copied values.
         */
        fun setBackgroundColor(@ColorInt color: Int) = apply {
            backgroundColor = color
        }

        fun setAdditionalMessagesBackgroundColor(@ColorInt color: Int) = apply {
            additionalMessagesBackgroundColor = color
        }

        fun setAuthorNameColor(@ColorInt color: Int) = apply {
            authorNameColor = color
        }

        fun setOutcomingBubbleColor(@ColorInt color: Int) = apply {
            outcomingBubbleColor = color
        }

        fun setIncomingBubbleColor(@ColorInt color: Int) = apply {
            incomingBubbleColor = color
        }

        fun setIncomingBubbleTextColor(@ColorInt color: Int) = apply {
            incomingBubbleTextColor = color
        }

        fun setOutcomingBubbleTextColor(@ColorInt color: Int) = apply {
            outcomingBubbleTextColor = color
        }

        fun setIncomingBubbleLinkColor(@ColorInt color: Int) = apply {
            incomingBubbleLinkColor = color
        }

        fun setOutcomingBubbleLinkColor(@ColorInt color: Int) = apply {
            outcomingBubbleLinkColor = color
        }

        fun setIncomingCodeBackgroundColor(@ColorInt color: Int) = apply {
            incomingMarkdownCodeBackgroundColor = color
        }

        fun setOutcomingCodeBackgroundColor(@ColorInt color: Int) = apply {
            outcomingMarkdownCodeBackgroundColor = color
        }

        fun setIncomingCodeTextColor(@ColorInt color: Int) = apply {
            incomingMarkdownCodeTextColor = color
        }

        fun setOutcomingCodeTextColor(@ColorInt color: Int) = apply {
            outcomingMarkdownCodeTextColor = color
        }

        fun setIncomingBlockQuoteColor(@ColorInt color: Int) = apply {
            incomingBlockQuoteColor = color
        }

        fun setOutcomingBlockQuoteColor(@ColorInt color: Int) = apply {
            outcomingBlockQuoteColor = color
        }

        fun setIncomingFileTextColor(@ColorInt color: Int) = apply {
            incomingFileTextColor = color
        }

        fun setOutcomingFileTextColor(@ColorInt color: Int) = apply {
            outcomingFileTextColor = color
        }

        fun setAttachmentIconsColor(@ColorInt color: Int) = apply {
            attachmentIconsColor = color
        }

        /**
         * Forwards to the current setter, so it writes incomingFileBackgroundColor and returns
         * this Builder.
         */
        @Deprecated("Not used anymore", ReplaceWith("setIncomingFileBackgroundColor(color)"))
        fun setIncomingFileIconBackgroundColor(@ColorInt color: Int) = setIncomingFileBackgroundColor(color)
        @Deprecated("Not used anymore", ReplaceWith("setOutcomingFileBackgroundColor(color)"))
        fun setOutcomingFileIconBackgroundColor(@ColorInt color: Int) = setOutcomingFileBackgroundColor(color)

        fun setIncomingFileBackgroundColor(@ColorInt color: Int) = apply {
            incomingFileBackgroundColor = color
        }

        fun setOutcomingFileBackgroundColor(@ColorInt color: Int) = apply {
            outcomingFileBackgroundColor = color
        }

        fun setIncomingFileIconColor(@ColorInt color: Int) = apply {
            incomingFileIconColor = color
        }

        fun setOutcomingFileIconColor(@ColorInt color: Int) = apply {
            outcomingFileIconColor = color
        }

        fun setSystemMessageColor(@ColorInt color: Int) = apply {
            systemMessageColor = color
        }

        fun setTimeTextColor(@ColorInt color: Int) = apply {
            timeTextColor = color
        }

        fun setProgressViewsColor(@ColorInt color: Int) = apply {
            progressViewsColor = color
        }

        fun setFabDownBackgroundColor(@ColorInt color: Int) = apply {
            fabDownBackgroundColor = color
        }

        fun setFabBatchBackgroundColor(@ColorInt color: Int) = apply {
            fabDownBatchBackgroundColor = color
        }

        fun setFabBatchTextColor(@ColorInt color: Int) = apply {
            fabDownBatchTextColor = color
        }

        /**
         * Accepts only a non-null Branding. A theme gets null branding only when this is never
         * called.
         */
        fun setBrandingType(branding: Branding) = apply {
            this.branding = branding
        }

        fun setAvatarTheme(avatarTheme: HCAvatarTheme?) = apply {
            this.avatarTheme = avatarTheme
        }

        /**
         * Reads the current values into a new theme. Later setter calls on this Builder change
         * only themes built afterwards, but the same avatarTheme object is shared by reference.
         */
        fun build(): HCChatAreaTheme {
            return HCChatAreaTheme(this)
        }
    }

    /**
     * Turns each Builder getter into the matching positional argument of the primary constructor,
     * which is why the two lists must stay in the same order.
     */
    private constructor(builder: Builder) : this(
        builder.getBackgroundColor(),
        builder.getAdditionalMessagesBackgroundColor(),
        builder.getIncomingBubbleColor(),
        builder.getOutcomingBubbleColor(),
        builder.getIncomingBubbleTextColor(),
        builder.getOutcomingBubbleTextColor(),
        builder.getIncomingBubbleLinkColor(),
        builder.getOutcomingBubbleLinkColor(),
        builder.getSystemMessageColor(),
        builder.getTimeTextColor(),
        builder.getProgressViewsColor(),
        builder.getFabDownBackgroundColor(),
        builder.getFabDownBatchBackgroundColor(),
        builder.getFabDownBatchTextColor(),
        builder.getIncomingFileTextColor(),
        builder.getOutcomingFileTextColor(),
        builder.getIncomingFileBackgroundColor(),
        builder.getOutcomingFileBackgroundColor(),
        builder.getIncomingFileIconColor(),
        builder.getOutcomingFileIconColor(),
        builder.getIncomingMarkdownCodeBackgroundColor(),
        builder.getOutcomingMarkdownCodeBackgroundColor(),
        builder.getIncomingMarkdownCodeTextColor(),
        builder.getOutcomingMarkdownCodeTextColor(),
        builder.getIncomingBlockQuoteColor(),
        builder.getOutcomingBlockQuoteColor(),
        builder.getAttachmentIconsColor(),
        builder.getAuthorNameColor(),
        builder.getBranding(),
        builder.getAvatarTheme(),
    )

    @Keep
    enum class Branding {
        LIGHT, DARK
    }

    /**
     * Declared by HcThemeItem, this and customMainColor are the only mutable state of a built
     * theme. getRoundedBackground reads them on every call, so changing them affects only
     * drawables built afterwards.
     */
    override var usesCustomMainColor: Boolean = false
    @ColorInt override var customMainColor: Int? = null

    /**
     * Builds an outlined rectangle with a 1.5 dp stroke in the given color and a corner radius of
     * 5 dp unless one is passed. The dp values are converted to pixels through the context. The
     * color is also set as ripple color, but the ripple is switched on only when rippleColor is
     * given.
     */
    private fun buildBubbleDrawable(
        context: Context,
        @ColorInt color: Int,
        @ColorInt rippleColor: Int? = null,
        dashed: Boolean = false,
        cornerRadius: Int = context.dpToPxInt(5)
    ) = DrawableBuilder()
        .rectangle()
        .strokeWidth(context.dpToPx(1.5f))
        .cornerRadius(cornerRadius)
        .strokeColor(color)
        .rippleColor(color)
        .apply {
            // A non-null rippleColor turns the ripple on and replaces the stroke color that was
            // set as ripple color just above.
            rippleColor?.run {
                ripple(true)
                rippleColor(this)
            }
            // Dash width and gap use the same value, so a dashed outline shows 2 dp dashes
            // separated by 2 dp gaps.
            if (dashed) {
                context.dpToPxInt(2).let {
                    dashWidth(it)
                    dashGap(it)
                }
            }
        }.build()

    // Outlined bubble background; side = true for the outgoing side
    fun getRoundedBackground(context: Context, side: Boolean): Drawable {
        // Picks the outline color in one of four ways. With a custom main color in use, the
        // outgoing side gets an adjusted main color and the incoming side gets the incoming text
        // color. Without one, each side gets its own text color. For example, when
        // usesCustomMainColor is false and side is true, the outline uses
        // outcomingBubbleTextColor.
        val bubbleColor = if (usesCustomMainColor) {
            if (side) {
                // When usesCustomMainColor is true but customMainColor is still null, the
                // adjustment falls back to outcomingBubbleColor.
                adjustColor(customMainColor ?: outcomingBubbleColor)
            } else incomingBubbleTextColor
        } else {
            if (side) outcomingBubbleTextColor else incomingBubbleTextColor
        }
        // Only the color is passed, so the drawable gets the defaults: a 5 dp corner radius, a
        // solid stroke and no ripple switched on.
        return buildBubbleDrawable(context, bubbleColor)
    }

    companion object {
        /**
         * Runs the block on a fresh Builder, so every call starts from the defaults and nothing
         * carries over between themes.
         */
        fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }
}
