/*
 * Holds the colors for dialogs, warning dialogs, the welcome screen and toasts as a Serializable
 * theme. Both constructors are private, so the only way to make one is through its Builder. A
 * caller chains Builder setters and calls build(), or passes a lambda to the companion build,
 * which applies it to a new Builder. The private constructor then maps each Builder field into the
 * primary constructor. Unset colors keep the HcColorDelegate defaults the Builder read when it was
 * created, except for the two toast colors, which have their own defaults.
 */
package com.synevik.library.core.options.theme

import androidx.annotation.ColorInt
import androidx.annotation.Keep
import com.synevik.library.utils.theme_controller.HcColorDelegate
import java.io.Serializable

class HCSystemAlertsTheme private constructor(
    @ColorInt val headerColor: Int,
    @ColorInt val warningDialogsHeaderColor: Int,
    @ColorInt val messageTextColor: Int,
    @ColorInt val acceptButtonTextColor: Int,
    @ColorInt val cancelButtonTextColor: Int,
    @ColorInt val backgroundColor: Int,
    @ColorInt val welcomeScreenBackgroundColor: Int,
    @ColorInt val welcomeScreenTextColor: Int,
    @ColorInt val toastsBackgroundColor: Int,
    @ColorInt val toastsTextColor: Int?
) : Serializable, HcThemeItem {

    /**
     * These are ordinary body properties with backing fields, so Java serialization writes them
     * along with the constructor values. Each theme built here starts with false and null.
     */
    override var usesCustomMainColor: Boolean = false
    override var customMainColor: Int? = null

    @Keep
    class Builder {

        /**
         * This value maps to the theme's headerColor. warningDialogsHeaderColor starts from the
         * same default but is set on its own.
         */
        @get:ColorInt
        var dialogsHeaderColor: Int = HcColorDelegate.defaultHeaderColor
            private set

        @get:ColorInt
        var warningDialogsHeaderColor: Int = HcColorDelegate.defaultHeaderColor
            private set

        @get:ColorInt
        var dialogAcceptButtonTextColor: Int = HcColorDelegate.defaultButtonTextColor
            private set

        @get:ColorInt
        var messageTextColor: Int = HcColorDelegate.defaultTextColor
            private set

        @get:ColorInt
        var dialogCancelButtonTextColor: Int = HcColorDelegate.defaultButtonTextColor
            private set

        @get:ColorInt
        var welcomeScreenBackgroundColor: Int = HcColorDelegate.defaultBackgroundColor
            private set

        @get:ColorInt
        var backgroundColor: Int = HcColorDelegate.defaultBackgroundColor
            private set

        @get:ColorInt
        var welcomeScreenTextColor: Int = HcColorDelegate.defaultTextColor
            private set

        /**
         * This starts at the literal -1 rather than an HcColorDelegate value, so an unset toast
         * background reaches the theme as -1.
         */
        @get:ColorInt
        var toastsBackgroundColor: Int = -1
            private set

        /**
         * This stays null unless setToastsTextColor is called, and the null passes into the theme
         * unchanged.
         */
        @get:ColorInt
        var toastsTextColor: Int? = null
            private set

        fun setDialogsHeaderColor(@ColorInt color: Int) = apply {
            dialogsHeaderColor = color
        }

        fun setWarningDialogsHeaderColor(@ColorInt color: Int) = apply {
            warningDialogsHeaderColor = color
        }

        fun setDialogAcceptButtonTextColor(@ColorInt color: Int) = apply {
            dialogAcceptButtonTextColor = color
        }

        fun setDialogCancelButtonTextColor(@ColorInt color: Int) = apply {
            dialogCancelButtonTextColor = color
        }

        fun setDialogMessageTextColor(@ColorInt color: Int) = apply {
            messageTextColor = color
        }

        fun setDialogBackgroundColor(@ColorInt color: Int) = apply {
            backgroundColor = color
        }

        fun setToastsBackgroundColor(@ColorInt color: Int) = apply {
            toastsBackgroundColor = color
        }

        fun setToastsTextColor(@ColorInt color: Int) = apply {
            toastsTextColor = color
        }

        /**
         * The welcome-message setters fill the welcomeScreen fields. For example,
         * setWelcomeMessageTextColor(c) makes the theme's welcomeScreenTextColor equal to c.
         */
        fun setWelcomeMessageBackgroundColor(@ColorInt color: Int) = apply {
            welcomeScreenBackgroundColor = color
        }

        fun setWelcomeMessageTextColor(@ColorInt color: Int) = apply {
            welcomeScreenTextColor = color
        }

        fun build() = HCSystemAlertsTheme(this)
    }

    companion object {

        /**
         * Each call builds from a fresh Builder, so settings from one block never carry over into
         * the next theme.
         */
        fun build(block: Builder.() -> Unit): HCSystemAlertsTheme =
            Builder().apply(block).build()
    }

    /**
     * Arguments are matched by name. The Builder uses different names for headerColor,
     * acceptButtonTextColor and cancelButtonTextColor, so a change on either side must keep this
     * mapping in step.
     */
    private constructor(builder: Builder) : this(
        headerColor = builder.dialogsHeaderColor,
        warningDialogsHeaderColor = builder.warningDialogsHeaderColor,
        messageTextColor = builder.messageTextColor,
        acceptButtonTextColor = builder.dialogAcceptButtonTextColor,
        cancelButtonTextColor = builder.dialogCancelButtonTextColor,
        backgroundColor = builder.backgroundColor,
        welcomeScreenBackgroundColor = builder.welcomeScreenBackgroundColor,
        welcomeScreenTextColor = builder.welcomeScreenTextColor,
        toastsBackgroundColor = builder.toastsBackgroundColor,
        toastsTextColor = builder.toastsTextColor
    )
}
