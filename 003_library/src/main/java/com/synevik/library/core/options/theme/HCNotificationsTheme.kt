package com.synevik.library.core.options.theme

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.synevik.library.R
import com.synevik.library.utils.theme_controller.HcColorDelegate

/**
 * Customisation class for SyneVik notification.
 *
 * @param channelTitle title of the notification channel for the app.
 *
 * @param smallIcon small icon of the notification.
 *
 * @param messagesCounterEnabled enables counter of unread messages.
 */
class HCNotificationsTheme private constructor(
    val channelTitle: String?,
    @StringRes val channelTitleRes: Int?,
    @DrawableRes val smallIcon: Int,
    val messagesCounterEnabled: Boolean,
    @ColorInt val color: Int?,
    val avatarTheme: HCAvatarTheme?
) : HcThemeItem {

    /**
     * Arguments are matched by position, so their order must follow the primary constructor.
     */
    private constructor(builder: Builder) : this(
        builder.channelTitle,
        builder.channelTitleRes,
        builder.smallIcon,
        builder.messagesCounterEnabled,
        builder.color,
        builder.avatarTheme
    )

    /**
     * Both start unset; this class never changes them.
     */
    override var usesCustomMainColor: Boolean = false
    override var customMainColor: Int? = null

    @Keep
    class Builder {
        /**
         * The title string and its resource id are stored independently and both may be set. No
         * precedence between them is decided here.
         */
        var channelTitle: String? = null
            private set

        @StringRes
        var channelTitleRes: Int? = null
            private set

        @DrawableRes
        var smallIcon: Int = R.drawable.hc_logo
            private set

        var messagesCounterEnabled: Boolean = true
            private set

        /**
         * Null means no avatar theme, which setAvatarTheme can restore by passing null.
         */
        var avatarTheme: HCAvatarTheme? = null
            private set

        @ColorInt
        var color: Int? = null
            private set

        fun setChannelTitle(title: String): Builder {
            channelTitle = title
            return this
        }

        fun setChannelTitleRes(@StringRes resource: Int): Builder {
            channelTitleRes = resource
            return this
        }

        fun setSmallIconRes(@DrawableRes resource: Int): Builder {
            smallIcon = resource
            return this
        }

        fun setMessagesCounterEnabled(enabled: Boolean): Builder {
            messagesCounterEnabled = enabled
            return this
        }

        fun setAvatarTheme(avatarTheme: HCAvatarTheme?): Builder {
            this.avatarTheme = avatarTheme
            return this
        }

        /**
         * Returns the builder through apply, like the other setters.
         */
        fun setColor(@ColorInt color: Int) = apply {
            this.color = color
        }

        fun build(): HCNotificationsTheme {
            return HCNotificationsTheme(this)
        }
    }

    /**
     * A new object is built on every call. The background stays null without an avatar theme,
     * while the text color falls back to HcColorDelegate.HC_COLOR_WHITE whenever the chain yields null.
     */
    fun getNotificationTheme(): HcNotificationTheme {
        return HcNotificationTheme(
            avatarTheme?.avatarPlaceholderBackgroundColor,
            avatarTheme?.avatarPlaceholderTextColor ?: HcColorDelegate.HC_COLOR_WHITE
        )
    }

    companion object {
        /**
         * [build] provides Kotlin DSL way of creating builders
         *
         * @param block block that refers to builder itself
         * @see Builder
         */
        inline fun build(block: Builder.() -> Unit): HCNotificationsTheme {
            val builder = Builder()
            builder.block()
            return builder.build()
        }
    }

    /**
     * The text color is never null, but the background placeholder color may be.
     */
    class HcNotificationTheme(
        @ColorInt val backgroundPlaceholderColor: Int?, @ColorInt val textColor: Int
    )

}
