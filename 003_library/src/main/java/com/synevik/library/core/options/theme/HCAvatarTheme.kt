package com.synevik.library.core.options.theme

import androidx.annotation.ColorInt
import androidx.annotation.Keep
import com.synevik.library.core.options.design.HcThemeItem

/**
 * Colors here are ColorInt values, unlike the resource ids in HCToolbarAreaTheme. A null
 * placeholder color means none was set.
 */
class HCAvatarTheme private constructor(
    var isCustomerAvatarVisible: Boolean,
    @ColorInt val avatarPlaceholderTextColor: Int?,
    @ColorInt val avatarPlaceholderBackgroundColor: Int?,
    val useDefaultAvatarColors: Boolean
) : HcThemeItem {

    companion object {
        /**
         * Applies the block to a fresh Builder and builds it, e.g. build {
         * setPlaceholderTextColor(color) }.
         */
        inline fun build(block: Builder.() -> Unit): HCAvatarTheme {
            return Builder().apply(block).build()
        }
    }

    private constructor(builder: Builder): this(
        builder.isCustomerAvatarVisible,
        builder.avatarPlaceholderTextColor,
        builder.avatarPlaceholderBackgroundColor,
        builder.useDefaultAvatarColors
    )

    override var usesCustomMainColor: Boolean = false
    override var customMainColor: Int? = null

    @Keep
    class Builder {

        var isCustomerAvatarVisible: Boolean = false
            private set

        @ColorInt
        var avatarPlaceholderTextColor: Int? = null
            private set

        @ColorInt
        var avatarPlaceholderBackgroundColor: Int? = null
            private set

        /**
         * Defaults to true, so the default palette applies unless it is turned off.
         */
        private var _useDefaultAvatarColors: Boolean = true
        val useDefaultAvatarColors: Boolean
            get() = _useDefaultAvatarColors

        /**
         * Sets color of the initials in the avatar placeholder.
         *
         * @param color the [ColorInt]
         * @see avatarPlaceholderTextColor
         */
        fun setPlaceholderTextColor(@ColorInt color: Int) = apply {
            this.avatarPlaceholderTextColor = color
        }

        /**
         * Sets background of the avatar placeholder.
         *
         * @param color the [ColorInt]
         * @see avatarPlaceholderBackgroundColor
         */
        fun setPlaceholderBackgroundColor(@ColorInt color: Int) = apply {
            this.avatarPlaceholderBackgroundColor = color
        }

        /**
         * Sets whether the chat should use the default color palette for avatar placeholders or not.
         *
         * @param use if `true`, chat uses default color palette; `false` otherwise.
         * @see useDefaultAvatarColors
         */
        fun setUseDefaultAvatarColors(use: Boolean) = apply {
            this._useDefaultAvatarColors = use
        }

        /**
         * Each call returns a new theme from the current builder values.
         */
        fun build(): HCAvatarTheme {
            return HCAvatarTheme(this)
        }
    }

}
