/*
 * Holds the colours, drawables, branding and avatar theme that style the chat area, as an
 * immutable snapshot. A mutable nested Builder starts from library default resources. Its
 * chainable setters replace single values, and build() copies the current values through the
 * private secondary constructor into a new theme. The companion build function wraps the same
 * steps so a caller can configure a fresh Builder inside a lambda. Both constructors are private,
 * so going through Builder is the only way to get an instance.
 */
package com.synevik.library.options.design

import com.synevik.library.core.options.design.HCAvatarTheme
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.synevik.library.R

/**
 * Every property is a read-only val holding a resource ID, not a resolved colour. Several are
 * declared nullable here, but the Builder always supplies a non-null Int for them, so avatarTheme
 * is the only one that can arrive null through the Builder.
 */
class HCChatAreaTheme private constructor(
    @ColorRes val backgroundColor: Int?,
    @ColorRes val incomingBubbleColor: Int,
    @ColorRes val outcomingBubbleColor: Int,
    @ColorRes val incomingBubbleTextColor: Int,
    @ColorRes val outcomingBubbleTextColor: Int,
    @ColorRes val incomingBubbleLinkColor: Int,
    @ColorRes val outcomingBubbleLinkColor: Int,
    @ColorRes val systemMessageColor: Int?,
    @ColorRes val timeTextColor: Int?,
    @ColorRes val progressViewsColor: Int?,
    @DrawableRes val fabDownBackgroundRes: Int?,
    @DrawableRes val fabDownIconRes: Int?,
    @DrawableRes val fabDownBatchBackgroundRes: Int?,
    @ColorRes val fabDownTextColor: Int?,
    @ColorRes val incomingFileTextColor: Int,
    @ColorRes val outcomingFileTextColor: Int,
    @ColorRes val incomingFileIconBackgroundColor: Int,
    @ColorRes val outcomingFileIconBackgroundColor: Int,
    @ColorRes val incomingMarkdownCodeBackgroundColor: Int,
    @ColorRes val outcomingMarkdownCodeBackgroundColor: Int,
    @ColorRes val incomingMarkdownCodeTextColor: Int,
    @ColorRes val outcomingMarkdownCodeTextColor: Int,
    @ColorRes val incomingBlockQuoteColor: Int,
    @ColorRes val outcomingBlockQuoteColor: Int,
    @ColorRes val authorNameColor: Int,
    val branding: Branding,
    val avatarTheme: HCAvatarTheme?
) {

    /**
     * A two-valued branding choice stored as-is on the theme; the Builder defaults it to LIGHT.
     */
    enum class Branding {LIGHT, DARK}

    /**
     * Arguments are passed by position in the primary constructor's order. Nearly all of them are
     * Int, so swapping two lines still compiles but silently puts one resource in another slot.
     * Any new property must therefore be added at the same position in both lists.
     */
    private constructor(builder: Builder) : this(
        builder.backgroundColor,
        builder.incomingBubbleColor,
        builder.outcomingBubbleColor,
        builder.incomingBubbleTextColor,
        builder.outcomingBubbleTextColor,
        builder.incomingBubbleLinkColor,
        builder.outcomingBubbleLinkColor,
        builder.systemMessageColor,
        builder.timeTextColor,
        builder.progressViewsColor,
        builder.fabDownBackgroundRes,
        builder.fabDownIconRes,
        builder.fabDownBatchBackgroundRes,
        builder.fabDownTextColor,
        builder.incomingFileTextColor,
        builder.outcomingFileTextColor,
        builder.incomingFileIconBackgroundColor,
        builder.outcomingFileIconBackgroundColor,
        builder.incomingMarkdownCodeBackgroundColor,
        builder.outcomingMarkdownCodeBackgroundColor,
        builder.incomingMarkdownCodeTextColor,
        builder.outcomingMarkdownCodeTextColor,
        builder.incomingBlockQuoteColor,
        builder.outcomingBlockQuoteColor,
        builder.authorNameColor,
        builder.branding,
        builder.avatarTheme
    )

    /**
     * Each property has a private setter, so values change only through the matching setX method.
     * That method assigns the value and returns this, which allows chaining such as
     * Builder().setTimeTextColor(a).setAuthorNameColor(b).build().
     */
    class Builder {

        // Defaults come from platform android.R and library R resources, and several properties
        // share one default. For example, authorNameColor, incomingBubbleTextColor, the file text
        // colours, the code text colours and the block quote colours all start as
        // hc_color_group_chat_text_other, so calling one setter leaves the others on the shared
        // value.
        @ColorRes
        var backgroundColor = android.R.color.white
            private set
        @ColorRes
        var authorNameColor = R.color.hc_color_group_chat_text_other
            private set
        @ColorRes
        var incomingBubbleColor = R.color.hc_color_chat_bubble_other
            private set
        @ColorRes
        var outcomingBubbleColor = R.color.hc_main_color
            private set
        @ColorRes
        var incomingBubbleTextColor = R.color.hc_color_group_chat_text_other
            private set
        @ColorRes
        var outcomingBubbleTextColor = R.color.hc_color_group_chat_text_me
            private set
        @ColorRes
        var incomingBubbleLinkColor = R.color.hc_main_color
            private set
        @ColorRes
        var outcomingBubbleLinkColor = R.color.hc_color_group_chat_text_me_link
            private set
        @ColorRes
        var systemMessageColor = R.color.hc_color_chats_text_hint
            private set

        // timeTextColor, both file icon background colours and progressViewsColor default to the
        // same hc_color_group_chat_text_me_link resource as outcomingBubbleLinkColor.
        @ColorRes
        var timeTextColor = R.color.hc_color_group_chat_text_me_link
            private set
        @ColorRes
        var incomingFileIconBackgroundColor = R.color.hc_color_group_chat_text_me_link
            private set

        @ColorRes
        var outcomingFileIconBackgroundColor = R.color.hc_color_group_chat_text_me_link
            private set

        @ColorRes
        var incomingFileTextColor = R.color.hc_color_group_chat_text_other
            private set

        @ColorRes
        var outcomingFileTextColor = R.color.hc_color_group_chat_text_other
            private set

        // Both code background colours default to hc_color_chats_text_hint, the same resource as
        // systemMessageColor.
        @ColorRes
        var incomingMarkdownCodeBackgroundColor = R.color.hc_color_chats_text_hint
            private set

        @ColorRes
        var outcomingMarkdownCodeBackgroundColor = R.color.hc_color_chats_text_hint
            private set

        @ColorRes
        var incomingMarkdownCodeTextColor = R.color.hc_color_group_chat_text_other
            private set

        @ColorRes
        var outcomingMarkdownCodeTextColor = R.color.hc_color_group_chat_text_other
            private set

        @ColorRes
        var incomingBlockQuoteColor = R.color.hc_color_group_chat_text_other
            private set

        @ColorRes
        var outcomingBlockQuoteColor = R.color.hc_color_group_chat_text_other
            private set

        @ColorRes
        var progressViewsColor: Int = R.color.hc_color_group_chat_text_me_link
            private set

        // These three hold drawable resource IDs, checked by @DrawableRes, unlike the colour IDs
        // around them; fabDownTextColor goes back to @ColorRes.
        @DrawableRes
        var fabDownBackgroundRes: Int = R.drawable.bg_hc_image_item
            private set

        @DrawableRes
        var fabDownIconRes: Int = R.drawable.ic_hc_down
            private set

        @DrawableRes
        var fabDownBatchBackgroundRes: Int = R.drawable.hc_bg_batch
            private set

        @ColorRes
        var fabDownTextColor: Int = android.R.color.white
            private set

        // Each new Builder creates its own default avatar theme. build() passes on the reference,
        // so every theme built from one Builder points to the same HCAvatarTheme object until
        // setAvatarTheme replaces it.
        var avatarTheme: HCAvatarTheme? = HCAvatarTheme.Builder().build()
            private set

        var branding = Branding.LIGHT
            private set

        // Each setter stores the given ID without any runtime check, only the lint annotation. A
        // later call to the same setter overwrites the earlier value.
        fun setBackgroundColor(@ColorRes color: Int): Builder {
            this.backgroundColor = color
            return this
        }

        fun setAuthorNameColor(@ColorRes color: Int): Builder {
            this.authorNameColor = color
            return this
        }

        fun setOutcomingBubbleColor(@ColorRes color: Int): Builder {
            this.outcomingBubbleColor = color
            return this
        }

        fun setIncomingBubbleColor(@ColorRes color: Int): Builder {
            this.incomingBubbleColor = color
            return this
        }

        fun setIncomingBubbleTextColor(@ColorRes color: Int): Builder {
            this.incomingBubbleTextColor = color
            return this
        }

        fun setOutcomingBubbleTextColor(@ColorRes color: Int): Builder {
            this.outcomingBubbleTextColor = color
            return this
        }

        fun setIncomingBubbleLinkColor(@ColorRes color: Int): Builder {
            this.incomingBubbleLinkColor = color
            return this
        }

        fun setOutcomingBubbleLinkColor(@ColorRes color: Int): Builder {
            this.outcomingBubbleLinkColor = color
            return this
        }
        
        // The four code setters write the markdown-prefixed properties: this one fills
        // incomingMarkdownCodeBackgroundColor, and the next three follow the same pattern.
        fun setIncomingCodeBackgroundColor(@ColorRes color: Int): Builder {
            this.incomingMarkdownCodeBackgroundColor = color
            return this
        }

        fun setOutcomingCodeBackgroundColor(@ColorRes color: Int): Builder {
            this.outcomingMarkdownCodeBackgroundColor = color
            return this
        }
    
        fun setIncomingCodeTextColor(@ColorRes color: Int): Builder {
            this.incomingMarkdownCodeTextColor = color
            return this
        }

        fun setOutcomingCodeTextColor(@ColorRes color: Int): Builder {
            this.outcomingMarkdownCodeTextColor = color
            return this
        }
    
        fun setIncomingBlockQuoteColor(@ColorRes color: Int): Builder {
            this.incomingBlockQuoteColor = color
            return this
        }

        fun setOutcomingBlockQuoteColor(@ColorRes color: Int): Builder {
            this.outcomingBlockQuoteColor = color
            return this
        }
    
        fun setIncomingFileTextColor(@ColorRes color: Int): Builder {
            this.incomingFileTextColor = color
            return this
        }

        fun setOutcomingFileTextColor(@ColorRes color: Int): Builder {
            this.outcomingFileTextColor = color
            return this
        }

        fun setIncomingFileIconBackgroundColor(@ColorRes color: Int): Builder {
            this.incomingFileIconBackgroundColor = color
            return this
        }

        fun setOutcomingFileIconBackgroundColor(@ColorRes color: Int): Builder {
            this.outcomingFileIconBackgroundColor = color
            return this
        }

        fun setSystemMessageColor(@ColorRes color: Int): Builder {
            this.systemMessageColor = color
            return this
        }

        fun setTimeTextColor(@ColorRes color: Int): Builder {
            this.timeTextColor = color
            return this
        }

        fun setProgressViewsColor(@ColorRes color: Int): Builder {
            progressViewsColor = color
            return this
        }

        fun setFabDownBackgroundRes(@DrawableRes resource: Int): Builder {
            fabDownBackgroundRes = resource
            return this
        }

        // Stores into fabDownIconRes, even though the setter name leaves out "Down".
        fun setFabIconRes(@DrawableRes resource: Int): Builder {
            fabDownIconRes = resource
            return this
        }

        fun setFabDownBatchBackgroundRes(@DrawableRes resource: Int): Builder {
            fabDownBatchBackgroundRes = resource
            return this
        }

        fun setFabDownTextColor(@ColorRes color: Int): Builder {
            fabDownTextColor = color
            return this
        }

        // The stored value is copied unchanged into the theme's branding property when build()
        // runs.
        fun setBrandingType(branding: Branding): Builder {
            this.branding = branding
            return this
        }

        // Accepts null, which is the only way a built theme can end up with a null avatarTheme.
        fun setAvatarTheme(avatarTheme: HCAvatarTheme?): Builder {
            this.avatarTheme = avatarTheme
            return this
        }

        // Can be called more than once; each call creates a new theme from the values at that
        // moment. Int values are copied, so setter calls made afterwards do not change themes
        // already built.
        fun build(): HCChatAreaTheme = HCChatAreaTheme(this)
    }

    companion object {
        /**
         * Creates a fresh Builder, runs block with it as receiver, then builds. For example, build
         * { setBrandingType(Branding.DARK) } gives a DARK theme with every other value at its
         * default. Because the function is inline, the lambda's body is placed at the call site.
         */
        inline fun build(block: Builder.() -> Unit): HCChatAreaTheme = Builder().apply(block).build()
    }
}
