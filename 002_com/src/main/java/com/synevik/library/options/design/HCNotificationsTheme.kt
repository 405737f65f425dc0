/*
 * Holds notification settings as an immutable object made only through the nested Builder or the
 * companion build block. The Builder starts from defaults that its chainable setters overwrite,
 * and build copies them into the new instance.
 */
package com.synevik.library.options.design

import com.synevik.library.core.options.design.HCAvatarTheme
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.synevik.library.R

/**
 * channelTitle and channelTitleRes may both be set or both null; nothing here picks one over the
 * other.
 */
class HCNotificationsTheme private constructor(
    val channelTitle: String?,

    @StringRes
    val channelTitleRes: Int?,

    @DrawableRes
    val smallIcon: Int,

    val messagesCounterEnabled: Boolean,

    @ColorInt
    val color: Int,

    val avatarTheme: HCAvatarTheme?
) {

    private constructor(builder: Builder) : this(
        channelTitle = builder.channelTitle,
        channelTitleRes = builder.channelTitleRes,
        smallIcon = builder.smallIcon,
        messagesCounterEnabled = builder.messagesCounterEnabled,
        color = builder.color,
        avatarTheme = builder.avatarTheme
    )

    class Builder {

        var channelTitle: String? = null
            private set

        @StringRes
        var channelTitleRes: Int? = null
            private set

        @DrawableRes
        var smallIcon: Int = R.drawable.hc_logo
            private set

        var avatarTheme: HCAvatarTheme? = null
            private set

        var messagesCounterEnabled: Boolean = true
            private set

        // Holds a packed color value, not a resource ID. Color.parseColor runs for each new
        // Builder, and a six-digit form gives a fully opaque color.
        @ColorInt
        var color: Int = Color.parseColor("#4c82f8")
            private set

        fun setChannelTitle(title: String) = apply { this.channelTitle = title }

        fun setChannelTitleRes(@StringRes resource: Int) = apply { this.channelTitleRes = resource }

        fun setSmallIconRes(@DrawableRes resource: Int) = apply { this.smallIcon = resource }

        fun setMessagesCounterEnabled(enabled: Boolean) = apply { this.messagesCounterEnabled = enabled }

        // Takes a nullable value, so an avatar theme set earlier can be cleared with null. The
        // title setters take non-null values and cannot clear.
        fun setAvatarTheme(avatarTheme: HCAvatarTheme?) = apply { this.avatarTheme = avatarTheme }

        fun setColor(@ColorInt color: Int) = apply { this.color = color }

        fun build() = HCNotificationsTheme(this)
    }

    companion object {
        inline fun build(block: Builder.() -> Unit) = Builder().apply { block() }.build()
    }
}
