/*
 * Holds the resource ids that style the chat message area: send button, input field, background,
 * navigation bar and message menu. The nested Builder starts from library defaults, and each
 * chained setter changes one value. build() passes the builder to the private secondary
 * constructor, which copies its values into the primary constructor and then assigns the two
 * drawables that are not constructor parameters. Both constructors are private, so the Builder is
 * the only way to create an instance.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.Keep

import com.synevik.library.R

@Deprecated(message = "Use [com.synevik.library.core.options.theme.HCTheme] instead")
@Keep
class HCMessageAreaTheme private constructor(
    val buttonType: ButtonType,
    @ColorRes val buttonTextColor: Int,
    @ColorRes val backgroundColor: Int,
    @ColorRes val navigationBarColor: Int?,
    @DrawableRes val buttonSendBackgroundSelector: Int,
    @DrawableRes val attachmentsIcon: Int,
    @ColorRes val inputFieldTextColor: Int,
    @ColorRes val inputFieldTextHintColor: Int,
    @ColorRes val messageMenuBackgroundColor: Int,
    @ColorRes val messageMenuTextColor: Int,
    @ColorRes val messageMenuIconColor: Int,
    @ColorRes val messageMenuSummaryTextColor: Int,
    @ColorRes val outlineColor: Int
) : HcThemeItem {

    /**
     * Both start as false and null, and the Builder cannot set them, so they can change only on a
     * built instance.
     */
    override var usesCustomMainColor: Boolean = false

    override var customMainColor: Int? = null

    /**
     * Two names differ here: buttonBackgroundSelector feeds buttonSendBackgroundSelector, and
     * inputOutlineColor feeds outlineColor.
     */
    private constructor(builder: Builder) : this(
        buttonType = builder.buttonType,
        buttonTextColor = builder.buttonTextColor,
        backgroundColor = builder.backgroundColor,
        navigationBarColor = builder.navigationBarColor,
        buttonSendBackgroundSelector = builder.buttonBackgroundSelector,
        attachmentsIcon = builder.attachmentsIcon,
        inputFieldTextColor = builder.inputFieldTextColor,
        inputFieldTextHintColor = builder.inputFieldTextHintColor,
        messageMenuBackgroundColor = builder.messageMenuBackgroundColor,
        messageMenuTextColor = builder.messageMenuTextColor,
        messageMenuIconColor = builder.messageMenuIconColor,
        messageMenuSummaryTextColor = builder.messageMenuSummaryTextColor,
        outlineColor = builder.inputOutlineColor
    ) {
        // This body runs after the primary constructor and the property initializers at the bottom
        // of the class, so these assignments replace those nulls. Because the Builder's buttonIcon
        // starts as ic_hc_send, a built theme's buttonIcon is never null.
        backgroundDrawableRes = builder.backgroundDrawableRes
        buttonIcon = builder.buttonIcon
    }

    @Keep
    enum class ButtonType {
        TEXT,
        ICON
    }

    /**
     * Each property has a public getter and a private setter, so it changes only through a set*
     * call that stores one value and returns this builder.
     */
    @Keep
    class Builder {
        var buttonType = ButtonType.ICON
            private set

        var buttonTextColor = R.color.hc_color_chats_text
            private set
        /**
         * Null means no background drawable. It is not a constructor parameter and reaches the
         * theme only through the secondary constructor's body.
         */
        var backgroundDrawableRes: Int? = null
            private set
        var backgroundColor = R.color.hc_color_white
            private set
        var navigationBarColor: Int? = null
            private set
        var buttonBackgroundSelector = R.drawable.bg_hc_selector_btn_send
            private set
        var buttonIcon = R.drawable.ic_hc_send
            private set
        var attachmentsIcon = R.drawable.ic_hc_attach_file
            private set
        var inputFieldTextColor: Int = R.color.hc_color_chats_text
            private set
        var inputFieldTextHintColor: Int = R.color.hc_color_chats_text_hint
            private set
        var messageMenuBackgroundColor: Int = R.color.hc_color_white
            private set
        var messageMenuIconColor: Int = R.color.hc_main_color
            private set
        var messageMenuTextColor: Int = R.color.hc_color_chats_text
            private set
        var messageMenuSummaryTextColor: Int = R.color.hc_color_chats_text
            private set
        var inputOutlineColor: Int = R.color.hc_dialog_divider
            private set

        fun setButtonType(type: ButtonType) = this.also { buttonType = type }

        @Deprecated(
            message = "Not used anymore",
            replaceWith = ReplaceWith(expression = "setButtonTextColorList"),
            level = DeprecationLevel.WARNING
        )
        /**
         * Returns the builder unchanged, and the resource argument is not stored.
         */
        fun setButtonTextColorStateList(@DrawableRes resource: Int) = this

        /**
         * Despite its name, this takes a color resource and stores it in buttonTextColor.
         */
        fun setButtonTextColorList(@ColorRes resource: Int) = this.also { buttonTextColor = resource }

        fun setButtonSendBackgroundSelector(@DrawableRes resource: Int) = this.also { buttonBackgroundSelector = resource }

        fun setButtonIcon(@DrawableRes resource: Int) = this.also { buttonIcon = resource }

        fun setAttachmentsIcon(@DrawableRes resource: Int) = this.also { attachmentsIcon = resource }

        fun setBackgroundColor(@ColorRes backgroundColor: Int) = this.also { this.backgroundColor = backgroundColor }

        fun setNavigationBarColor(@ColorRes color: Int) = this.also { navigationBarColor = color }

        fun setBackgroundDrawableRes(@DrawableRes resource: Int) = this.also { backgroundDrawableRes = resource }

        fun setInputFieldTextColor(@ColorRes inputFieldTextColor: Int) = this.also { this.inputFieldTextColor = inputFieldTextColor }

        fun setInputFieldTextHintColor(@ColorRes inputFieldTextHintColor: Int) = this.also { this.inputFieldTextHintColor = inputFieldTextHintColor }

        fun setInputOutlineColor(@ColorRes inputOutlineColor: Int) = this.also { this.inputOutlineColor = inputOutlineColor }

        fun setMessageMenuBackgroundColor(@ColorRes messageMenuBackgroundColor: Int) = this.also { this.messageMenuBackgroundColor = messageMenuBackgroundColor }

        fun setMessageMenuIconColor(@ColorRes messageMenuIconColor: Int) = this.also { this.messageMenuIconColor = messageMenuIconColor }

        fun setMessageMenuTextColor(@ColorRes messageMenuTextColor: Int) = this.also { this.messageMenuTextColor = messageMenuTextColor }

        fun setMessageMenuSummaryTextColor(@ColorRes messageMenuSummaryTextColor: Int) = this.also { this.messageMenuSummaryTextColor = messageMenuSummaryTextColor }

        /**
         * Can be called more than once; each call creates a new theme that holds the builder's ids
         * as they are at that moment.
         */
        fun build(): HCMessageAreaTheme {
            return HCMessageAreaTheme(this)
        }
    }

    companion object

    // Drawables of the message area that 002's HCThemeController reads; the first two come from
    // the Builder.
    @DrawableRes var backgroundDrawableRes: Int? = null
        private set
    @DrawableRes var buttonIcon: Int? = null
        private set
    /**
     * No Builder setter or constructor parameter can change this value.
     */
    @DrawableRes val inputFieldBackgroundDrawableRes: Int = R.drawable.bg_hc_chat_field
}
