package com.synevik.library.options.design

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.synevik.library.R
import java.io.Serializable

/**
 * Represents design properties for system dialogs, alerts and toasts.
 *
 * Use [Builder] or [build] method to create a new instance of [HCSystemAlertsTheme].
 *
 * @property dialogsHeaderColor represents color of a dialog text header
 * @property warningDialogsHeaderColor represents color of a warning dialog text header
 * @property dialogAcceptButtonDrawableRes represents drawable of a dialog 'OK' button
 * @property dialogCancelButtonDrawableRes represents drawable of a dialog 'Cancel' button
 * @property welcomeScreenBackgroundColor represents background color of a welcome screen
 * @property welcomeScreenTextColor represents welcome screen text color
 * @property toastsBackgroundDrawableRes represents toast's background drawable
 * @property toastsTextColor represents toast text color
 */
public class HCSystemAlertsTheme private constructor(
    @ColorRes val dialogsHeaderColor: Int?,
    @ColorRes val warningDialogsHeaderColor: Int?,
    @DrawableRes val dialogAcceptButtonDrawableRes: Int?,
    @DrawableRes val dialogCancelButtonDrawableRes: Int?,
    @ColorRes val welcomeScreenBackgroundColor: Int?,
    @ColorRes val welcomeScreenTextColor: Int?,
    @DrawableRes val toastsBackgroundDrawableRes: Int?,
    @ColorRes val toastsTextColor: Int?
) : Serializable {

    /**
     * Builder for [HCSystemAlertsTheme]
     */
    public class Builder {
        /**
         * Every theme field is nullable, yet this builder starts each one from a non-null resource
         * default. Because the constructor is private, the builder is the only way to create a
         * theme, so a built theme never holds null. Resource ids are generated when the app is
         * built, so a serialized theme only keeps its meaning when read back by the same app
         * build.
         */
        @ColorRes
        public var dialogsHeaderColor: Int = R.color.hc_color_group_chat_text_me_link
            private set
        /**
         * Defaults to the same color as dialogsHeaderColor, so warning and regular headers match
         * unless this is set.
         */
        @ColorRes
        public var warningDialogsHeaderColor: Int = R.color.hc_color_group_chat_text_me_link
            private set
        /**
         * Accept and cancel buttons share this default drawable; set both to make them look
         * different.
         */
        @DrawableRes
        public var dialogAcceptButtonDrawableRes: Int = R.drawable.btn_hc_rounded_default
            private set
        @DrawableRes
        public var dialogCancelButtonDrawableRes: Int = R.drawable.btn_hc_rounded_default
            private set
        /**
         * Set through setWelcomeMessageBackgroundColor; the setter name differs from this property
         * name.
         */
        @ColorRes
        public var welcomeScreenBackgroundColor: Int = android.R.color.white
            private set
        /**
         * Set through setWelcomeMessageTextColor; the setter name differs from this property name.
         */
        @ColorRes
        public var welcomeScreenTextColor: Int = R.color.hc_color_chats_text
            private set
        @DrawableRes
        public var toastsBackgroundDrawableRes: Int = R.drawable.bg_hc_toast
            private set
        /**
         * The default pairs white text with the hc_bubble_out background in
         * toastsBackgroundDrawableRes.
         */
        @ColorRes
        public var toastsTextColor: Int = android.R.color.white
            private set

        /**
         * Set color of a dialog text header
         */
        public fun setDialogsHeaderColor(@ColorRes color: Int) = apply { dialogsHeaderColor = color }

        /**
         * Set color of a warning dialog text header
         */
        public fun setWarningDialogsHeaderColor(@ColorRes color: Int) =
            apply { warningDialogsHeaderColor = color }

        /**
         * Set drawable of a dialog 'OK' button
         */
        public fun setDialogAcceptButtonDrawableRes(@DrawableRes resource: Int) =
            apply { dialogAcceptButtonDrawableRes = resource }

        /**
         * Set drawable of a dialog 'Cancel' button
         */
        public fun setDialogCancelButtonDrawableRes(@DrawableRes resource: Int) =
            apply { dialogCancelButtonDrawableRes = resource }

        /**
         * Set toast's background drawable
         */
        public fun setToastsBackgroundDrawableRes(@DrawableRes resource: Int) =
            apply { toastsBackgroundDrawableRes = resource }

        /**
         * Set toast text color
         */
        public fun setToastsTextColor(@ColorRes color: Int) = apply { toastsTextColor = color }

        /**
         * Set background color of a welcome screen
         */
        public fun setWelcomeMessageBackgroundColor(@ColorRes color: Int) =
            apply { welcomeScreenBackgroundColor = color }

        /**
         * Set welcome screen text color
         */
        public fun setWelcomeMessageTextColor(@ColorRes color: Int) =
            apply { welcomeScreenTextColor = color }

        /**
         * Construct and return a new instance of [HCSystemAlertsTheme] with specified properties.
         */
        public fun build(): HCSystemAlertsTheme = HCSystemAlertsTheme(
            dialogsHeaderColor = dialogsHeaderColor,
            warningDialogsHeaderColor = warningDialogsHeaderColor,
            dialogAcceptButtonDrawableRes = dialogAcceptButtonDrawableRes,
            dialogCancelButtonDrawableRes = dialogCancelButtonDrawableRes,
            welcomeScreenBackgroundColor = welcomeScreenBackgroundColor,
            welcomeScreenTextColor = welcomeScreenTextColor,
            toastsBackgroundDrawableRes = toastsBackgroundDrawableRes,
            toastsTextColor = toastsTextColor
        )
    }

    public companion object {

        /**
         * Build a new instance of [HCSystemAlertsTheme] with the specified [block].
         */
        @JvmSynthetic
        @JvmName("build")
        public inline fun build(block: Builder.() -> Unit): HCSystemAlertsTheme = Builder().apply(block).build()
    }
}
