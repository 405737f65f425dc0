/*
 * Describes chat notifications: channel title, small icon, color, optional avatar theme and
 * whether a message counter is enabled. A Builder with private setters collects values through
 * chained set* calls, and build() passes it to a private constructor that copies each field. The
 * title can be set as text, as a string resource, or both, and this class stores both without
 * choosing between them.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StringRes

import com.synevik.library.R

@Deprecated(message = "Use [com.synevik.library.core.options.theme.HCTheme] instead")
@Keep
class HCNotificationsTheme private constructor(
    val channelTitle: String?,
    @StringRes val channelTitleRes: Int?,
    @DrawableRes val smallIcon: Int,
    val messagesCounterEnabled: Boolean,
    @ColorInt val color: Int?,
    val avatarTheme: HCAvatarTheme?
) : HcThemeItem {

    override var usesCustomMainColor: Boolean = false

    override var customMainColor: Int? = null

    private constructor(builder: Builder) : this(
        channelTitle = builder.channelTitle,
        channelTitleRes = builder.channelTitleRes,
        smallIcon = builder.smallIcon,
        messagesCounterEnabled = builder.messagesCounterEnabled,
        color = builder.color,
        avatarTheme = builder.avatarTheme

    )

    @Keep
    class Builder {
        var channelTitle: String? = null
            private set

        var channelTitleRes: Int? = null
            private set

        var smallIcon = R.drawable.hc_logo
            private set

        // Kept by reference, so the built theme shares the caller's HCAvatarTheme object. Passing
        // null to the setter clears an earlier value.
        var avatarTheme: HCAvatarTheme? = null
            private set

        var messagesCounterEnabled: Boolean = true
            private set

        var color: Int? = null
            private set

        fun setChannelTitle(title: String) = this.also { channelTitle = title }

        fun setChannelTitleRes(@StringRes resource: Int) = this.also { channelTitleRes = resource }

        fun setSmallIconRes(@DrawableRes resource: Int) = this.also { smallIcon = resource }

        fun setMessagesCounterEnabled(enabled: Boolean) = this.also { messagesCounterEnabled = enabled }

        fun setAvatarTheme(avatarTheme: HCAvatarTheme?) = this.also { this.avatarTheme = avatarTheme }

        fun setColor(@ColorInt color: Int) = this.also { this.color = color }

        fun build(): HCNotificationsTheme {
            return HCNotificationsTheme(this)
        }
    }

    companion object
}
