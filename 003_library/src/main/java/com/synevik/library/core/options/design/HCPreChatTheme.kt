/*
 * Holds the resource ids that style the pre-chat screen and lets callers assemble them through a
 * fluent Builder. Callers chain Builder setters, each returning the same builder, then call
 * build(), which hands the builder to a private constructor that feeds every getter into the data
 * class's primary constructor. Any value never set keeps the Builder's default resource, except
 * gdprLinkTextColor, which stays null. The two HcThemeItem properties live in the class body, so
 * they start as false and null and are left out of equals, hashCode, toString and copy.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import com.synevik.library.R

@Keep
@Deprecated("Use [com.synevik.library.core.options.theme.HCTheme] instead")
data class HCPreChatTheme(
    @ColorRes val backgroundColor: Int?,
    @DrawableRes val buttonContinueBackgroundSelector: Int,
    @ColorRes val inputFieldTextColor: Int,
    @DrawableRes val inputFieldBackgroundDrawableRes: Int,
    @ColorRes val inputFieldTextHintColor: Int,
    @ColorRes val messageBackgroundColor: Int,
    @ColorRes val messageTextColor: Int,
    @ColorRes val gdprLinkTextColor: Int?
) : HcThemeItem {
    /**
     * Because this flag and customMainColor are body properties, copy() does not carry them over:
     * a copy comes back with false and null whatever the source held.
     */
    override var usesCustomMainColor: Boolean = false
    override var customMainColor: Int? = null

    @Keep
    class Builder {
        @DrawableRes
        private var buttonBackgroundSelector: Int = R.drawable.bg_hc_selector_btn_send

        @ColorRes
        private var inputFieldTextColor: Int = R.color.hc_color_chats_text

        /**
         * Defaults to the same resource as inputFieldTextColor, so hint and typed text look alike
         * until setInputFieldTextHintColor is called.
         */
        @ColorRes
        private var inputFieldTextHintColor: Int = R.color.hc_color_chats_text

        @DrawableRes
        private var inputFieldBackgroundDrawableRes: Int = R.drawable.bg_hc_chat_field

        @ColorRes
        private var backgroundColor: Int = R.color.hc_color_white

        /**
         * Stays null unless setGdprLinkTextColor is called, and build() passes that null through
         * to the theme.
         */
        @ColorRes
        private var gdprLinkTextColor: Int? = null

        @ColorRes
        private var messageBackgroundColor: Int = R.color.hc_color_white

        @ColorRes
        private var messageTextColor: Int = R.color.hc_color_chats_text

        fun getBackgroundColor() = backgroundColor

        fun getGdprLinkTextColor() = gdprLinkTextColor

        fun getButtonBackgroundSelector() = buttonBackgroundSelector

        fun getInputFieldTextColor() = inputFieldTextColor

        fun getInputFieldTextHintColor() = inputFieldTextHintColor

        fun getMessageBackgroundColor() = messageBackgroundColor

        fun getMessageTextColor() = messageTextColor

        fun getInputFieldBackgroundDrawableRes() = inputFieldBackgroundDrawableRes

        /**
         * Set [DrawableRes] button "Continue" background selector
         */
        fun setButtonContinueBackgroundSelector(@DrawableRes selector: Int) = apply {
            buttonBackgroundSelector = selector
        }

        /**
         * Set [ColorRes] of input field's text
         */
        fun setInputFieldTextColor(@ColorRes inputFieldTextColor: Int) = apply {
            this.inputFieldTextColor = inputFieldTextColor
        }

        /**
         * Set [ColorRes] of input field hint text color
         */
        fun setInputFieldTextHintColor(@ColorRes inputFieldTextHintColor: Int) = apply {
            this.inputFieldTextHintColor = inputFieldTextHintColor
        }

        /**
         * Set [DrawableRes] background of input field
         */
        fun setInputFieldBackgroundDrawableRes(@DrawableRes resource: Int) = apply {
            this.inputFieldBackgroundDrawableRes = resource
        }

        fun setBackgroundColor(@ColorRes backgroundColor: Int) = apply {
            this.backgroundColor = backgroundColor
        }

        fun setGdprLinkTextColor(@ColorRes color: Int) = apply {
            this.gdprLinkTextColor = color
        }

        /**
         * Set [ColorRes] of chats messages background
         */
        fun setMessageBackgroundColor(@ColorRes messageBackgroundColor: Int) = apply {
            this.messageBackgroundColor = messageBackgroundColor
        }

        /**
         * Set [ColorRes] of chats text messages
         */
        fun setMessageTextColor(@ColorRes messageTextColor: Int) = apply {
            this.messageTextColor = messageTextColor
        }

        /**
         * Each call makes a new theme from the builder's current Int values, so changing the
         * builder afterwards leaves themes already built untouched.
         */
        fun build() = HCPreChatTheme(this)
    }

    /**
     * An empty companion that extension functions can target as HCPreChatTheme.Companion.
     */
    companion object;

    /**
     * These arguments are positional and all Int or Int?, so they must keep the primary
     * constructor's order. Swapping two would still compile but put a resource in the wrong slot.
     * The builder's buttonBackgroundSelector fills buttonContinueBackgroundSelector.
     */
    private constructor(builder: Builder) : this(
        builder.getBackgroundColor(),
        builder.getButtonBackgroundSelector(),
        builder.getInputFieldTextColor(),
        builder.getInputFieldBackgroundDrawableRes(),
        builder.getInputFieldTextHintColor(),
        builder.getMessageBackgroundColor(),
        builder.getMessageTextColor(),
        builder.getGdprLinkTextColor()
    )
}
