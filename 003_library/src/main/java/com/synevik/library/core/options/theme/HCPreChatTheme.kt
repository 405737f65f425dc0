/*
 * Holds the colors and drawable resources for the pre-chat screen as a data class that is filled
 * in through a mutable Builder. A caller can chain Builder setters and call build(), or pass a
 * lambda to the companion build, which runs it on a fresh Builder. Both paths end in the private
 * constructor, which copies each Builder value into the primary constructor. Any value that is
 * never set keeps the HcColorDelegate color or drawable default the Builder read when it was
 * created.
 */
package com.synevik.library.core.options.theme

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import com.synevik.library.R
import com.synevik.library.utils.theme_controller.HcColorDelegate

data class HCPreChatTheme(
    @ColorInt val backgroundColor: Int?,
    @DrawableRes val buttonContinueBackgroundSelector: Int,
    @ColorInt val inputFieldTextColor: Int,
    @DrawableRes val inputFieldBackgroundDrawableRes: Int,
    @ColorInt val inputFieldTextHintColor: Int,
    @ColorInt val messageBackgroundColor: Int,
    @ColorInt val messageTextColor: Int,
    @ColorInt val gdprLinkTextColor: Int?
) : HcThemeItem {

    /**
     * These properties are declared in the body, not the primary constructor, so equals, hashCode
     * and toString ignore them, and copy() resets them to false and null.
     */
    override var usesCustomMainColor: Boolean = false
    override var customMainColor: Int? = null

    /**
     * Each setter returns this Builder through apply, so calls can be chained. The private setters
     * mean the fields change only through these methods.
     */
    @Keep
    class Builder {

        /**
         * This value feeds the theme's buttonContinueBackgroundSelector, so the two names differ.
         */
        @get:DrawableRes var buttonBackgroundSelector = R.drawable.bg_hc_selector_btn_send
            private set

        @get:ColorInt var inputFieldTextColor = HcColorDelegate.defaultTextColor
            private set

        @get:ColorInt var inputFieldTextHintColor = HcColorDelegate.defaultTextColor
            private set

        @get:DrawableRes var inputFieldBackgroundDrawableRes = R.drawable.bg_hc_chat_field
            private set

        @get:ColorInt
        var backgroundColor: Int = HcColorDelegate.defaultBackgroundColor
            private set

        @get:ColorInt var messageBackgroundColor = HcColorDelegate.defaultBackgroundColor
            private set

        @get:ColorInt var messageTextColor = HcColorDelegate.defaultTextColor
            private set

        /**
         * This stays null unless setGdprLinkTextColor is called. By contrast, backgroundColor is
         * nullable in the theme but always gets a non-null Int from this Builder.
         */
        @get:ColorInt
        var gdprLinkTextColor: Int? = null
            private set

        fun setButtonContinueBackgroundSelector(@DrawableRes resId: Int) = apply {
            buttonBackgroundSelector = resId
        }

        fun setInputFieldTextColor(@ColorInt color: Int) = apply { inputFieldTextColor = color }

        fun setInputFieldTextHintColor(@ColorInt color: Int) = apply { inputFieldTextHintColor = color }

        fun setInputFieldBackgroundDrawableRes(@DrawableRes resId: Int) = apply {
            inputFieldBackgroundDrawableRes = resId
        }

        fun setBackgroundColor(@ColorInt backgroundColor: Int) = apply {
            this.backgroundColor = backgroundColor
        }

        fun setGdprLinkTextColor(@ColorInt color: Int) = apply { gdprLinkTextColor = color }

        fun setMessageBackgroundColor(@ColorInt color: Int) = apply {
            messageBackgroundColor = color
        }

        fun setMessageTextColor(@ColorInt color: Int) = apply {
            messageTextColor = color
        }

        fun build() = HCPreChatTheme(this)
    }

    companion object {

        /**
         * For example, build { setMessageTextColor(c) } gives a theme whose messageTextColor is c,
         * while every other field keeps its Builder default.
         */
        fun build(block: Builder.() -> Unit): HCPreChatTheme =
            Builder().apply(block).build()
    }

    /**
     * Arguments are matched by name rather than position, so a renamed Builder field must be
     * matched here.
     */
    private constructor(builder: Builder) : this(
        backgroundColor = builder.backgroundColor,
        buttonContinueBackgroundSelector = builder.buttonBackgroundSelector,
        inputFieldTextColor = builder.inputFieldTextColor,
        inputFieldBackgroundDrawableRes = builder.inputFieldBackgroundDrawableRes,
        inputFieldTextHintColor = builder.inputFieldTextHintColor,
        messageBackgroundColor = builder.messageBackgroundColor,
        messageTextColor = builder.messageTextColor,
        gdprLinkTextColor = builder.gdprLinkTextColor
    )
}
