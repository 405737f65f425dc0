/*
 * Holds the look of the message input area as values fixed at build time: send button type, icon,
 * text colour and background selector, attachment icon, input text and hint colours, message menu
 * colours, outline colour, and an optional background drawable and navigation bar colour. A
 * Builder starts every value from an HcColorDelegate constant or a library drawable. Each setter
 * overwrites one value and returns the same builder for chaining. build() hands the builder to a
 * private constructor, which copies each value into the primary constructor. The companion build
 * runs a lambda on a fresh Builder, so both paths share the same defaults.
 */
package com.synevik.library.core.options.theme

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import com.synevik.library.R
import com.synevik.library.utils.theme_controller.HcColorDelegate
import kotlin.DeprecationLevel
import kotlin.ReplaceWith

/**
 * Customisation class for Message Area UI module.
 */
class HCMessageAreaTheme private constructor(
    val buttonType: ButtonType,
    @ColorInt val buttonTextColor: Int,
    @ColorInt val backgroundColor: Int,
    @ColorInt val navigationBarColor: Int?,
    @DrawableRes val buttonSendBackgroundSelector: Int,
    @DrawableRes val attachmentsIcon: Int,
    @ColorInt val inputFieldTextColor: Int,
    @ColorInt val inputFieldTextHintColor: Int,
    @ColorInt val messageMenuBackgroundColor: Int,
    @ColorInt val messageMenuTextColor: Int,
    @ColorInt val messageMenuIconColor: Int,
    @ColorInt val messageMenuSummaryTextColor: Int,
    @ColorInt val outlineColor: Int,
    @DrawableRes val buttonIcon: Int,
    @DrawableRes val backgroundDrawableRes: Int?
) : HcThemeItem {

    /**
     * Builder names differ from the theme's: buttonBackgroundSelector becomes
     * buttonSendBackgroundSelector and inputOutlineColor becomes outlineColor. Almost every
     * argument is an Int, so swapping two of them would still compile; the order must match the
     * primary constructor exactly.
     */
    private constructor(builder: Builder) : this(
        builder.buttonType,
        builder.buttonTextColor,
        builder.backgroundColor,
        builder.navigationBarColor,
        builder.buttonBackgroundSelector,
        builder.attachmentsIcon,
        builder.inputFieldTextColor,
        builder.inputFieldTextHintColor,
        builder.messageMenuBackgroundColor,
        builder.messageMenuTextColor,
        builder.messageMenuIconColor,
        builder.messageMenuSummaryTextColor,
        builder.inputOutlineColor,
        builder.buttonIcon,
        builder.backgroundDrawableRes
    )

    /**
     * Unlike the other values, these two are mutable and no Builder setter touches them. They stay
     * false and null until code outside this class assigns them.
     */
    override var usesCustomMainColor: Boolean = false
    override var customMainColor: Int? = null

    @Keep
    class Builder {
        /**
         * Defaults to ICON, so a theme built with no calls uses an icon send button, drawn from
         * buttonIcon.
         */
        var buttonType: ButtonType = ButtonType.ICON
            private set

        @ColorInt
        var buttonTextColor: Int = HcColorDelegate.HC_COLOR_CHATS_TEXT
            private set

        /**
         * Null means no background drawable is set. The setter takes a non-null Int, so once a
         * value is assigned, the builder cannot return it to null.
         */
        var backgroundDrawableRes: Int? = null
            private set

        @ColorInt
        var backgroundColor: Int = HcColorDelegate.HC_COLOR_WHITE
            private set

        /**
         * Stays null unless setNavigationBarColor is called, and like backgroundDrawableRes it
         * cannot be cleared again through the builder.
         */
        @ColorInt
        var navigationBarColor: Int? = null
            private set

        @DrawableRes
        var buttonBackgroundSelector: Int = R.drawable.bg_hc_selector_btn_send
            private set

        @DrawableRes
        var buttonIcon: Int = R.drawable.ic_hc_send
            private set

        @DrawableRes
        var attachmentsIcon: Int = R.drawable.ic_hc_attach_file
            private set

        @ColorInt
        var inputFieldTextColor: Int = HcColorDelegate.HC_COLOR_CHATS_TEXT
            private set

        @ColorInt
        var inputFieldTextHintColor: Int = HcColorDelegate.HC_COLOR_CHATS_TEXT_HINT
            private set

        @ColorInt
        var messageMenuBackgroundColor: Int = HcColorDelegate.HC_COLOR_WHITE
            private set

        @ColorInt
        var messageMenuIconColor: Int = HcColorDelegate.HC_COLOR_MAIN
            private set

        @ColorInt
        var messageMenuTextColor: Int = HcColorDelegate.HC_COLOR_CHATS_TEXT
            private set

        @ColorInt
        var messageMenuSummaryTextColor: Int = HcColorDelegate.HC_COLOR_CHATS_TEXT
            private set

        @ColorInt
        var inputOutlineColor: Int = HcColorDelegate.HC_DIALOG_DIVIDER
            private set

        fun setButtonType(type: ButtonType): Builder {
            buttonType = type
            return this
        }

        fun setBackgroundDrawableRes(@DrawableRes resource: Int): Builder {
            backgroundDrawableRes = resource
            return this
        }

        @Deprecated(
            "Not used anymore",
            ReplaceWith("setButtonTextColorList"),
            level = DeprecationLevel.WARNING
        )
        /**
         * Accepts and discards the resource, leaving the builder unchanged. ReplaceWith points
         * callers to setButtonTextColorList, which is the setter that writes buttonTextColor.
         */
        fun setButtonTextColorStateList(@DrawableRes resource: Int): Builder {
            // do nothing
            return this
        }

        /**
         * Despite the name, this stores one colour Int in buttonTextColor, not a colour list.
         */
        fun setButtonTextColorList(@ColorInt resource: Int): Builder {
            buttonTextColor = resource
            return this
        }

        fun setButtonSendBackgroundSelector(@DrawableRes resource: Int): Builder {
            buttonBackgroundSelector = resource
            return this
        }

        fun setButtonIcon(@DrawableRes resource: Int): Builder {
            buttonIcon = resource
            return this
        }

        fun setAttachmentsIcon(@DrawableRes resource: Int): Builder {
            attachmentsIcon = resource
            return this
        }

        fun setBackgroundColor(@ColorInt color: Int): Builder {
            backgroundColor = color
            return this
        }

        fun setNavigationBarColor(@ColorInt color: Int): Builder {
            navigationBarColor = color
            return this
        }

        fun setInputFieldTextColor(@ColorInt color: Int): Builder {
            inputFieldTextColor = color
            return this
        }

        fun setInputFieldTextHintColor(@ColorInt color: Int): Builder {
            inputFieldTextHintColor = color
            return this
        }

        fun setInputOutlineColor(@ColorInt color: Int): Builder {
            inputOutlineColor = color
            return this
        }

        fun setMessageMenuBackgroundColor(@ColorInt color: Int): Builder {
            messageMenuBackgroundColor = color
            return this
        }

        fun setMessageMenuIconColor(@ColorInt color: Int): Builder {
            messageMenuIconColor = color
            return this
        }

        fun setMessageMenuTextColor(@ColorInt color: Int): Builder {
            messageMenuTextColor = color
            return this
        }

        fun setMessageMenuSummaryTextColor(@ColorInt color: Int): Builder {
            messageMenuSummaryTextColor = color
            return this
        }

        /**
         * Each call makes a new theme from the builder's current values. Since those values are
         * Ints or nullable Ints, later setter calls on the same builder do not change themes built
         * earlier.
         */
        fun build(): HCMessageAreaTheme {
            return HCMessageAreaTheme(this)
        }
    }

    /**
     * Message send button type.
     *
     * @see Builder.setButtonType
     */
    @Keep
    enum class ButtonType {
        TEXT,

        ICON
    }

    companion object {
        /**
         * [build] provides Kotlin DSL way of creating builders
         *
         * @param block block that refers to builder itself
         * @see Builder
         */
        inline fun build(block: Builder.() -> Unit): HCMessageAreaTheme {
            // The block runs with this fresh builder as its receiver. A call such as
            // setButtonType(ButtonType.TEXT) inside the block therefore takes effect before
            // build() reads the values.
            val builder = Builder()
            builder.block()
            return builder.build()
        }
    }

}
