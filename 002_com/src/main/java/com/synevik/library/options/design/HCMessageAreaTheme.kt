/*
 * Describes the look of the message input area, covering the send button, attachment icon, input
 * field and message menu, as an immutable set of resource IDs that can only be made through the
 * nested Builder. Callers either chain Builder setters and call build(), or pass a block to the
 * companion build, which runs the block on a fresh Builder and then builds. The Builder holds a
 * default for every field, so a theme built with no setters is complete. Only
 * backgroundDrawableRes and buttonIcon stay null unless set. Building reads the Builder's current
 * values once, so later setter calls don't change a theme already built.
 */
package com.synevik.library.options.design

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.synevik.library.R

/**
 * Both constructors are private, so every instance comes from Builder.build. backgroundColor is
 * nullable here, but the Builder always supplies a value, white by default.
 */
class HCMessageAreaTheme private constructor (
    val buttonType: ButtonType,

    @ColorRes
    val buttonTextColor: Int,

    @DrawableRes
    val backgroundDrawableRes: Int?,

    @ColorRes
    val backgroundColor: Int?,

    @DrawableRes
    val buttonSendBackgroundSelector: Int,

    @DrawableRes
    val buttonIcon: Int?,

    @DrawableRes
    val attachmentsIcon: Int,

    @ColorRes
    val inputFieldTextColor: Int,

    @DrawableRes
    val inputFieldBackgroundDrawableRes: Int,

    @ColorRes
    val inputFieldTextHintColor: Int,

    @ColorRes
    val messageMenuBackgroundColor: Int,

    @ColorRes
    val messageMenuTextColor: Int,

    @ColorRes
    val messageMenuIconColor: Int,

    @ColorRes
    val messageMenuSummaryTextColor: Int
) {

    /**
     * Maps each Builder property onto the field of the same name, except buttonBackgroundSelector,
     * which fills buttonSendBackgroundSelector.
     */
    private constructor(builder: Builder) : this(
        buttonType = builder.buttonType,
        buttonTextColor = builder.buttonTextColor,
        backgroundDrawableRes = builder.backgroundDrawableRes,
        backgroundColor = builder.backgroundColor,
        buttonSendBackgroundSelector = builder.buttonBackgroundSelector,
        buttonIcon = builder.buttonIcon,
        attachmentsIcon = builder.attachmentsIcon,
        inputFieldTextColor = builder.inputFieldTextColor,
        inputFieldBackgroundDrawableRes = builder.inputFieldBackgroundDrawableRes,
        inputFieldTextHintColor = builder.inputFieldTextHintColor,
        messageMenuBackgroundColor = builder.messageMenuBackgroundColor,
        messageMenuTextColor = builder.messageMenuTextColor,
        messageMenuIconColor = builder.messageMenuIconColor,
        messageMenuSummaryTextColor = builder.messageMenuSummaryTextColor
    )

    /**
     * Each property has a private setter, so it can be read from outside but changed only through
     * the fluent set methods. Calling a setter twice keeps the last value.
     */
    class Builder {

        // ICON by default. The Builder does not check that buttonTextColor or buttonIcon fit the
        // chosen type.
        var buttonType: ButtonType = ButtonType.ICON
            private set

        @DrawableRes
        var buttonTextColor: Int = R.drawable.hc_text_color_state
            private set

        // Null until setBackgroundDrawableRes is called, and it can't be reset to null because the
        // setter takes a non-null Int. It is kept alongside backgroundColor, which always has a
        // value.
        var backgroundDrawableRes: Int? = null
            private set

        @ColorRes
        var backgroundColor: Int = android.R.color.white
            private set

        @DrawableRes
        var buttonBackgroundSelector: Int = R.drawable.bg_hc_selector_btn_send
            private set

        // Stays null unless setButtonIcon is called; like backgroundDrawableRes, it cannot go back
        // to null once set.
        @DrawableRes
        var buttonIcon: Int? = null
            private set

        @DrawableRes
        var attachmentsIcon: Int = R.drawable.ic_hc_attach_file
            private set

        @ColorRes
        var inputFieldTextColor: Int = R.color.hc_color_chats_text
            private set

        @ColorRes
        var inputFieldTextHintColor: Int = R.color.hc_color_chats_text
            private set

        @ColorRes
        var messageMenuBackgroundColor: Int = android.R.color.white
            private set

        @ColorRes
        var messageMenuIconColor: Int = R.color.hc_main_color
            private set

        @ColorRes
        var messageMenuTextColor: Int = R.color.hc_color_chats_text
            private set

        @ColorRes
        var messageMenuSummaryTextColor: Int = R.color.hc_color_chats_text
            private set

        @DrawableRes
        var inputFieldBackgroundDrawableRes = R.drawable.bg_hc_chat_field
            private set

        // Each setter assigns its property and returns this same Builder through apply, so calls
        // chain, e.g. Builder().setButtonType(ButtonType.TEXT).setButtonTextColor(color).build().
        fun setButtonType(type: ButtonType): Builder = apply { this.buttonType = type }

        fun setButtonTextColor(@ColorRes color: Int): Builder = apply { this.buttonTextColor = color }

        fun setButtonSendBackgroundSelector(@DrawableRes resource: Int): Builder = apply {
            this.buttonBackgroundSelector = resource
        }

        fun setButtonIcon(@DrawableRes resource: Int): Builder = apply { this.buttonIcon = resource }

        fun setAttachmentsIcon(@DrawableRes resource: Int): Builder = apply { this.attachmentsIcon = resource }

        fun setBackgroundColor(@ColorRes color: Int): Builder = apply { this.backgroundColor = color }

        fun setBackgroundDrawableRes(@DrawableRes resource: Int): Builder = apply {
            this.backgroundDrawableRes = resource
        }

        fun setInputFieldTextColor(@ColorRes color: Int): Builder = apply { this.inputFieldTextColor = color }

        fun setInputFieldTextHintColor(@ColorRes color: Int): Builder = apply {
            this.inputFieldTextHintColor = color
        }

        fun setInputFieldBackgroundDrawableRes(@DrawableRes resource: Int): Builder = apply {
            this.inputFieldBackgroundDrawableRes = resource
        }

        fun setMessageMenuBackgroundColor(@ColorRes color: Int): Builder = apply {
            this.messageMenuBackgroundColor = color
        }

        fun setMessageMenuIconColor(@ColorRes color: Int): Builder = apply { this.messageMenuIconColor = color }

        fun setMessageMenuTextColor(@ColorRes color: Int): Builder = apply { this.messageMenuTextColor = color }

        fun setMessageMenuSummaryTextColor(@ColorRes color: Int): Builder = apply {
            this.messageMenuSummaryTextColor = color
        }

        // Copies the current values into a new theme; the Builder can be changed afterwards and
        // built again to make further themes.
        fun build() = HCMessageAreaTheme(this)
    }

    enum class ButtonType {
        TEXT, ICON
    }

    companion object {
        /**
         * The block runs with a new Builder as receiver, so HCMessageAreaTheme.build {
         * setButtonType(ButtonType.TEXT) } yields a theme with TEXT and every other field at its
         * default.
         */
        inline fun build(block: Builder.() -> Unit) = Builder().apply { block() }.build()
    }
}
