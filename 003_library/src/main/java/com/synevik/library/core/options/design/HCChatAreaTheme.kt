/*
 * Holds the Android color resource ids for a chat message area: background, incoming and outgoing
 * bubbles, links, file attachments, markdown code, block quotes, timestamps, progress views and
 * the scroll-down button. It also carries an optional light or dark branding and an avatar theme.
 * Values are collected in the nested Builder, where each setter overwrites one field and returns
 * the same Builder. build() then passes the Builder to a private constructor that copies every
 * field by position into read-only properties. Only the two HcThemeItem properties,
 * usesCustomMainColor and customMainColor, stay mutable after construction.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import com.synevik.library.R

@Keep
@Deprecated("Use [com.synevik.library.core.options.theme.HCTheme] instead")
class HCChatAreaTheme private constructor(
    @ColorRes val backgroundColor: Int,
    @ColorRes val additionalMessagesBackgroundColor: Int,
    @ColorRes val incomingBubbleColor: Int,
    @ColorRes val outcomingBubbleColor: Int,
    @ColorRes val incomingBubbleTextColor: Int,
    @ColorRes val outcomingBubbleTextColor: Int,
    @ColorRes val incomingBubbleLinkColor: Int,
    @ColorRes val outcomingBubbleLinkColor: Int,
    @ColorRes val systemMessageColor: Int,
    @ColorRes val timeTextColor: Int,
    @ColorRes val progressViewsColor: Int,
    @ColorRes val fabDownBackgroundColor: Int,
    @ColorRes val fabDownTextColor: Int,
    @ColorRes val incomingFileTextColor: Int,
    @ColorRes val outcomingFileTextColor: Int,
    @ColorRes val incomingFileBackgroundColor: Int,
    @ColorRes val outcomingFileBackgroundColor: Int,
    @ColorRes val incomingFileIconColor: Int,
    @ColorRes val outcomingFileIconColor: Int,
    @ColorRes val incomingMarkdownCodeBackgroundColor: Int,
    @ColorRes val outcomingMarkdownCodeBackgroundColor: Int,
    @ColorRes val incomingMarkdownCodeTextColor: Int,
    @ColorRes val outcomingMarkdownCodeTextColor: Int,
    @ColorRes val incomingBlockQuoteColor: Int,
    @ColorRes val outcomingBlockQuoteColor: Int,
    @ColorRes val attachmentIconsColor: Int,
    @ColorRes val authorNameColor: Int,
    val branding: Branding?,
    val avatarTheme: HCAvatarTheme?
) : HcThemeItem {

    /**
     * Starts false on every instance and changes only by direct assignment after build(), because
     * neither constructor nor Builder sets it.
     */
    override var usesCustomMainColor: Boolean = false
    /**
     * Starts null on every instance; like usesCustomMainColor, it is never set by the Builder, so
     * only a later assignment gives it a value.
     */
    override var customMainColor: Int? = null

    /**
     * Arguments map by position to the primary constructor's parameter order, not to the Builder's
     * declaration order. For example, fabDownTextColor comes 13th and incomingFileTextColor 14th
     * here, while the Builder declares them far apart. Since almost every argument is an Int,
     * swapping two of them still compiles and silently exchanges those colors.
     */
    private constructor(builder: Builder) : this(
        builder.backgroundColor,
        builder.additionalMessagesBackgroundColor,
        builder.incomingBubbleColor,
        builder.outcomingBubbleColor,
        builder.incomingBubbleTextColor,
        builder.outcomingBubbleTextColor,
        builder.incomingBubbleLinkColor,
        builder.outcomingBubbleLinkColor,
        builder.systemMessageColor,
        builder.timeTextColor,
        builder.progressViewsColor,
        builder.fabDownBackgroundColor,
        builder.fabDownTextColor,
        builder.incomingFileTextColor,
        builder.outcomingFileTextColor,
        builder.incomingFileBackgroundColor,
        builder.outcomingFileBackgroundColor,
        builder.incomingFileIconColor,
        builder.outcomingFileIconColor,
        builder.incomingMarkdownCodeBackgroundColor,
        builder.outcomingMarkdownCodeBackgroundColor,
        builder.incomingMarkdownCodeTextColor,
        builder.outcomingMarkdownCodeTextColor,
        builder.incomingBlockQuoteColor,
        builder.outcomingBlockQuoteColor,
        builder.attachmentIconsColor,
        builder.authorNameColor,
        builder.branding,
        builder.avatarTheme
    )

    /**
     * Every property has a private setter, so values change only through the set methods. Each
     * setter returns this, so calls chain, and a repeated call on the same field keeps the last
     * value. build() can be called more than once; the resulting themes hold separate Int copies
     * but share the same avatarTheme object.
     */
    @Keep
    class Builder {

        // backgroundColor and additionalMessagesBackgroundColor both default to white but are
        // separate fields, so setting one leaves the other white.
        @ColorRes var backgroundColor: Int = R.color.hc_color_white
            private set
        @ColorRes var additionalMessagesBackgroundColor: Int = R.color.hc_color_white
            private set
        @ColorRes var incomingBubbleColor: Int = R.color.hc_color_chat_bubble_other
            private set
        // outcomingBubbleColor, incomingBubbleLinkColor, attachmentIconsColor and
        // fabDownBackgroundColor all default to hc_main_color. Overriding that one resource
        // therefore recolors all four unless each is set explicitly.
        @ColorRes var outcomingBubbleColor: Int = R.color.hc_main_color
            private set
        @ColorRes var incomingBubbleTextColor: Int = R.color.hc_color_group_chat_text_other
            private set
        @ColorRes var outcomingBubbleTextColor: Int = R.color.hc_color_group_chat_text_me
            private set
        @ColorRes var incomingBubbleLinkColor: Int = R.color.hc_main_color
            private set
        @ColorRes var outcomingBubbleLinkColor: Int = R.color.hc_color_group_chat_text_me_link
            private set
        @ColorRes var systemMessageColor: Int = R.color.hc_color_chats_text_hint
            private set
        // timeTextColor, progressViewsColor and the four file background and icon colors all
        // default to hc_color_group_chat_text_me_link. For example, setTimeTextColor(X) alone
        // yields a theme with timeTextColor X while the file colors keep that link color.
        @ColorRes var timeTextColor: Int = R.color.hc_color_group_chat_text_me_link
            private set
        @ColorRes var incomingFileBackgroundColor: Int = R.color.hc_color_group_chat_text_me_link
            private set
        @ColorRes var outcomingFileBackgroundColor: Int = R.color.hc_color_group_chat_text_me_link
            private set
        @ColorRes var incomingFileIconColor: Int = R.color.hc_color_group_chat_text_me_link
            private set
        @ColorRes var outcomingFileIconColor: Int = R.color.hc_color_group_chat_text_me_link
            private set
        @ColorRes var incomingFileTextColor: Int = R.color.hc_color_group_chat_text_other
            private set
        @ColorRes var attachmentIconsColor: Int = R.color.hc_main_color
            private set
        @ColorRes var outcomingFileTextColor: Int = R.color.hc_color_group_chat_text_other
            private set
        // Both markdown code backgrounds default to the same hint color as systemMessageColor, so
        // the defaults render code blocks and system messages alike.
        @ColorRes var incomingMarkdownCodeBackgroundColor: Int = R.color.hc_color_chats_text_hint
            private set
        @ColorRes var outcomingMarkdownCodeBackgroundColor: Int = R.color.hc_color_chats_text_hint
            private set
        @ColorRes var incomingMarkdownCodeTextColor: Int = R.color.hc_color_group_chat_text_other
            private set
        @ColorRes var outcomingMarkdownCodeTextColor: Int = R.color.hc_color_group_chat_text_other
            private set
        @ColorRes var incomingBlockQuoteColor: Int = R.color.hc_color_group_chat_text_other
            private set
        @ColorRes var outcomingBlockQuoteColor: Int = R.color.hc_color_group_chat_text_other
            private set
        @ColorRes var progressViewsColor: Int = R.color.hc_color_group_chat_text_me_link
            private set
        @ColorRes var fabDownBackgroundColor: Int = R.color.hc_main_color
            private set
        @DrawableRes var fabDownIconRes: Int = R.drawable.ic_hc_down
            private set
        @DrawableRes var fabDownBatchBackgroundRes: Int = R.drawable.hc_bg_batch
            private set
        @ColorRes var fabDownTextColor: Int = R.color.hc_color_white
            private set
        @ColorRes var authorNameColor: Int = R.color.hc_color_group_chat_text_other
            private set
        // Defaults to null. setBrandingType accepts only a non-null value, so once branding is
        // set, a Builder cannot return it to null.
        var branding: Branding? = null
            private set
        // The null initializer is immediately replaced in init, so a fresh Builder never reports
        // null here unless setAvatarTheme(null) is called.
        var avatarTheme: HCAvatarTheme? = null
            private set

        // Runs when the Builder is constructed, after the property initializers above, so every
        // Builder starts with a default-built avatar theme.
        init {
            avatarTheme = HCAvatarTheme.Builder().build()
        }

        // Stores the id without checking it. Any Int is accepted, and it only has to be a valid
        // color resource when the theme is later used.
        fun setBackgroundColor(@ColorRes backgroundColor: Int): Builder {
            this.backgroundColor = backgroundColor
            return this
        }

        fun setAdditionalMessagesBackgroundColor(@ColorRes additionalMessagesBackgroundColor: Int): Builder {
            this.additionalMessagesBackgroundColor = additionalMessagesBackgroundColor
            return this
        }

        fun setAuthorNameColor(@ColorRes authorNameColor: Int): Builder {
            this.authorNameColor = authorNameColor
            return this
        }

        fun setOutcomingBubbleColor(@ColorRes outcomingBubbleColor: Int): Builder {
            this.outcomingBubbleColor = outcomingBubbleColor
            return this
        }

        fun setIncomingBubbleColor(@ColorRes incomingBubbleColor: Int): Builder {
            this.incomingBubbleColor = incomingBubbleColor
            return this
        }

        fun setIncomingBubbleTextColor(@ColorRes incomingBubbleTextColor: Int): Builder {
            this.incomingBubbleTextColor = incomingBubbleTextColor
            return this
        }

        fun setOutcomingBubbleTextColor(@ColorRes outcomingBubbleTextColor: Int): Builder {
            this.outcomingBubbleTextColor = outcomingBubbleTextColor
            return this
        }

        fun setIncomingBubbleLinkColor(@ColorRes incomingBubbleLinkColor: Int): Builder {
            this.incomingBubbleLinkColor = incomingBubbleLinkColor
            return this
        }

        fun setOutcomingBubbleLinkColor(@ColorRes outcomingBubbleLinkColor: Int): Builder {
            this.outcomingBubbleLinkColor = outcomingBubbleLinkColor
            return this
        }

        fun setIncomingCodeBackgroundColor(@ColorRes incomingMarkdownCodeBackgroundColor: Int): Builder {
            this.incomingMarkdownCodeBackgroundColor = incomingMarkdownCodeBackgroundColor
            return this
        }

        fun setOutcomingCodeBackgroundColor(@ColorRes outcomingMarkdownCodeBackgroundColor: Int): Builder {
            this.outcomingMarkdownCodeBackgroundColor = outcomingMarkdownCodeBackgroundColor
            return this
        }

        fun setIncomingCodeTextColor(@ColorRes incomingMarkdownCodeTextColor: Int): Builder {
            this.incomingMarkdownCodeTextColor = incomingMarkdownCodeTextColor
            return this
        }

        fun setOutcomingCodeTextColor(@ColorRes outcomingMarkdownCodeTextColor: Int): Builder {
            this.outcomingMarkdownCodeTextColor = outcomingMarkdownCodeTextColor
            return this
        }

        fun setIncomingBlockQuoteColor(@ColorRes incomingBlockQuoteColor: Int): Builder {
            this.incomingBlockQuoteColor = incomingBlockQuoteColor
            return this
        }

        fun setOutcomingBlockQuoteColor(@ColorRes outcomingBlockQuoteColor: Int): Builder {
            this.outcomingBlockQuoteColor = outcomingBlockQuoteColor
            return this
        }

        fun setIncomingFileTextColor(@ColorRes incomingFileTextColor: Int): Builder {
            this.incomingFileTextColor = incomingFileTextColor
            return this
        }

        fun setOutcomingFileTextColor(@ColorRes outcomingFileTextColor: Int): Builder {
            this.outcomingFileTextColor = outcomingFileTextColor
            return this
        }

        fun setAttachmentIconsColor(@ColorRes attachmentIconsColor: Int): Builder {
            this.attachmentIconsColor = attachmentIconsColor
            return this
        }

        // Delegates to setIncomingFileBackgroundColor, so both methods write the same field and
        // whichever is called last wins. Its expression body gives it the inferred return type
        // Builder, so it still chains.
        @Deprecated("Not used anymore", replaceWith = ReplaceWith("setIncomingFileBackgroundColor(color)"))
        fun setIncomingFileIconBackgroundColor(@ColorRes color: Int) = setIncomingFileBackgroundColor(color)

        // Same delegation as the incoming variant, writing outcomingFileBackgroundColor, with the
        // last call of either method deciding the value.
        @Deprecated("Not used anymore", replaceWith = ReplaceWith("setOutcomingFileBackgroundColor(color)"))
        fun setOutcomingFileIconBackgroundColor(@ColorRes color: Int) = setOutcomingFileBackgroundColor(color)

        fun setIncomingFileBackgroundColor(@ColorRes incomingFileBackgroundColor: Int): Builder {
            this.incomingFileBackgroundColor = incomingFileBackgroundColor
            return this
        }

        fun setOutcomingFileBackgroundColor(@ColorRes outcomingFileBackgroundColor: Int): Builder {
            this.outcomingFileBackgroundColor = outcomingFileBackgroundColor
            return this
        }

        fun setIncomingFileIconColor(@ColorRes incomingFileIconColor: Int): Builder {
            this.incomingFileIconColor = incomingFileIconColor
            return this
        }

        fun setOutcomingFileIconColor(@ColorRes outcomingFileIconColor: Int): Builder {
            this.outcomingFileIconColor = outcomingFileIconColor
            return this
        }

        fun setSystemMessageColor(@ColorRes systemMessageColor: Int): Builder {
            this.systemMessageColor = systemMessageColor
            return this
        }

        fun setTimeTextColor(@ColorRes timeTextColor: Int): Builder {
            this.timeTextColor = timeTextColor
            return this
        }

        fun setProgressViewsColor(@ColorRes progressViewsColor: Int): Builder {
            this.progressViewsColor = progressViewsColor
            return this
        }

        fun setFabDownBackgroundColor(@ColorRes fabDownBackgroundColor: Int): Builder {
            this.fabDownBackgroundColor = fabDownBackgroundColor
            return this
        }

        @Deprecated("Not used anymore")
        fun setFabIconRes(@DrawableRes resource: Int): Builder {
            this.fabDownIconRes = resource
            return this
        }

        @Deprecated("Not used anymore")
        fun setFabDownBatchBackgroundRes(@DrawableRes resource: Int): Builder {
            this.fabDownBatchBackgroundRes = resource
            return this
        }

        // Although marked deprecated, it still writes fabDownTextColor, which the private
        // constructor copies into the built theme.
        @Deprecated("Not used anymore")
        fun setFabDownTextColor(@ColorRes fabDownTextColor: Int): Builder {
            this.fabDownTextColor = fabDownTextColor
            return this
        }

        // The name differs from the field it sets; it stores the given Branding value unchanged.
        fun setBrandingType(branding: Branding): Builder {
            this.branding = branding
            return this
        }

        // Unlike setBrandingType, it accepts null, which discards the default avatar theme created
        // in init and leaves the built theme's avatarTheme null.
        fun setAvatarTheme(avatarTheme: HCAvatarTheme?): Builder {
            this.avatarTheme = avatarTheme
            return this
        }

        // Reads the Builder's fields at call time. Setter calls made after build() do not change
        // an already built theme's Int or Branding values, but the avatarTheme reference is shared
        // with it.
        fun build(): HCChatAreaTheme {
            return HCChatAreaTheme(this)
        }
    }

    /**
     * Only two values exist. A theme whose Builder never had setBrandingType called carries null
     * instead of either one.
     */
    @Keep
    enum class Branding { LIGHT, DARK }

    companion object

    // Drawables of the scroll-down button that 002's HCThemeController reads; this API has no
    // setter for them.
    @DrawableRes val fabDownBackgroundRes: Int? = R.drawable.bg_hc_image_item
    /**
     * These are fixed initializers on every instance, unaffected by the Builder properties of the
     * same names.
     */
    @DrawableRes val fabDownIconRes: Int? = R.drawable.ic_hc_down
    @DrawableRes val fabDownBatchBackgroundRes: Int? = R.drawable.hc_bg_batch
}
