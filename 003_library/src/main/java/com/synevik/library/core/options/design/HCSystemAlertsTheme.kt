/*
 * Holds the resource ids that color dialogs, the welcome screen and toasts, and can be created
 * only through its nested Builder because the primary constructor is private. Builder setters
 * chain through apply and record values. build() hands the builder to a private secondary
 * constructor that maps each getter onto a property by name. Several builder names differ from the
 * property they fill: for example, setDialogBackgroundColor sets backgroundColor and
 * setWelcomeMessageTextColor sets welcomeScreenTextColor.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import com.synevik.library.R
import java.io.Serializable

/**
 * As a Serializable class, every stored property is written when serialized, including the
 * body-level main-color fields and button drawables. No serialVersionUID is declared, so Java
 * serialization derives one from the class's shape.
 */
@Keep
@Deprecated("Use [com.synevik.library.core.options.theme.HCTheme] instead")
class HCSystemAlertsTheme private constructor(
    @ColorRes val headerColor: Int,
    @ColorRes val warningDialogsHeaderColor: Int,
    @ColorRes val messageTextColor: Int,

    @ColorRes val acceptButtonTextColor: Int,
    @ColorRes val cancelButtonTextColor: Int,

    @ColorRes val backgroundColor: Int,
    @ColorRes val welcomeScreenBackgroundColor: Int,
    @ColorRes val welcomeScreenTextColor: Int,

    @ColorRes val toastsBackgroundColor: Int,
    @ColorRes val toastsTextColor: Int?
) : Serializable, HcThemeItem {

    /**
     * Unlike the constructor values these are var, so the main-color pair can be changed on an
     * instance after build().
     */
    override var usesCustomMainColor: Boolean = false
    override var customMainColor: Int? = null

    @Keep
    class Builder {
        /**
         * The header and warning header share one default, so they match until either setter is
         * used. The accept and cancel button text colors below also share a default.
         */
        @ColorRes
        private var dialogsHeaderColor: Int = R.color.hc_color_group_chat_text_me_link

        @ColorRes
        private var warningDialogsHeaderColor: Int = R.color.hc_color_group_chat_text_me_link

        @ColorRes
        private var dialogAcceptButtonTextColor: Int = R.color.hc_main_dark

        @ColorRes
        private var messageTextColor: Int = R.color.hc_color_chats_text
        @ColorRes
        private var dialogCancelButtonTextColor: Int = R.color.hc_main_dark
        @ColorRes
        private var welcomeScreenBackgroundColor: Int = R.color.hc_color_white
        @ColorRes
        private var backgroundColor: Int = R.color.hc_color_white
        @ColorRes
        private var welcomeScreenTextColor: Int = R.color.hc_color_chats_text
        @ColorRes
        private var toastsBackgroundColor: Int = -0x1

        /**
         * Null unless setToastsTextColor is called; build() passes the null through to
         * toastsTextColor.
         */
        @ColorRes
        private var toastsTextColor: Int? = null

        fun getDialogsHeaderColor() = dialogsHeaderColor

        fun getWarningDialogsHeaderColor() = warningDialogsHeaderColor

        fun getDialogAcceptButtonTextColor() = dialogAcceptButtonTextColor

        fun getMessageTextColor() = messageTextColor

        fun getDialogCancelButtonTextColor() = dialogCancelButtonTextColor

        fun getWelcomeScreenBackgroundColor() = welcomeScreenBackgroundColor

        fun getBackgroundColor() = backgroundColor

        fun getWelcomeScreenTextColor() = welcomeScreenTextColor

        fun getToastsBackgroundColor() = toastsBackgroundColor

        fun getToastsTextColor() = toastsTextColor

        /**
         * Fills the headerColor property, whose name differs from this setter's.
         */
        fun setDialogsHeaderColor(@ColorRes dialogsHeaderColor: Int) = apply {
            this.dialogsHeaderColor = dialogsHeaderColor
        }

        fun setWarningDialogsHeaderColor(@ColorRes warningDialogsHeaderColor: Int) = apply {
            this.warningDialogsHeaderColor = warningDialogsHeaderColor
        }

        fun setDialogAcceptButtonTextColor(@ColorRes dialogAcceptButtonTextColor: Int) = apply {
            this.dialogAcceptButtonTextColor = dialogAcceptButtonTextColor
        }

        fun setDialogCancelButtonTextColor(@ColorRes dialogCancelButtonTextColor: Int) = apply {
            this.dialogCancelButtonTextColor = dialogCancelButtonTextColor
        }

        /**
         * Named for dialogs but stored as the single messageTextColor property.
         */
        fun setDialogMessageTextColor(@ColorRes messageTextColor: Int) = apply {
            this.messageTextColor = messageTextColor
        }

        fun setDialogBackgroundColor(@ColorRes backgroundColor: Int) = apply {
            this.backgroundColor = backgroundColor
        }

        fun setToastsBackgroundColor(@ColorRes toastsBackgroundColor: Int) = apply {
            this.toastsBackgroundColor = toastsBackgroundColor
        }

        fun setToastsTextColor(@ColorRes color: Int) = apply {
            toastsTextColor = color
        }

        fun setWelcomeMessageBackgroundColor(@ColorRes welcomeScreenBackgroundColor: Int) =
            apply {
                this.welcomeScreenBackgroundColor = welcomeScreenBackgroundColor
            }

        fun setWelcomeMessageTextColor(@ColorRes welcomeScreenTextColor: Int) = apply {
            this.welcomeScreenTextColor = welcomeScreenTextColor
        }

        /**
         * Each call builds a fresh theme from the current builder values, so one builder can
         * produce several themes.
         */
        fun build() = HCSystemAlertsTheme(this)
    }

    /**
     * An empty companion that extension functions can target as HCSystemAlertsTheme.Companion.
     */
    companion object;

    /**
     * Named arguments tie each getter to its property, so reordering them is harmless. Any
     * property added to the primary constructor must also be mapped here.
     */
    private constructor(builder: Builder) : this(
        headerColor = builder.getDialogsHeaderColor(),
        warningDialogsHeaderColor = builder.getWarningDialogsHeaderColor(),
        messageTextColor = builder.getMessageTextColor(),
        acceptButtonTextColor = builder.getDialogAcceptButtonTextColor(),
        cancelButtonTextColor = builder.getDialogCancelButtonTextColor(),
        backgroundColor = builder.getBackgroundColor(),
        welcomeScreenBackgroundColor = builder.getWelcomeScreenBackgroundColor(),
        welcomeScreenTextColor = builder.getWelcomeScreenTextColor(),
        toastsBackgroundColor = builder.getToastsBackgroundColor(),
        toastsTextColor = builder.getToastsTextColor()
    )

    // Drawables of the dialog buttons that 002's dialogs read; this API has no setter for them.
    @DrawableRes val dialogAcceptButtonDrawableRes: Int? = R.drawable.btn_hc_rounded_default
    /**
     * Both drawables start as the same resource. As body initializers, they are set the same way
     * whichever constructor creates the instance.
     */
    @DrawableRes val dialogCancelButtonDrawableRes: Int? = R.drawable.btn_hc_rounded_default
}
