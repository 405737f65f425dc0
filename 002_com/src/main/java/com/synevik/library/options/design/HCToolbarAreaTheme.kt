/*
 * Holds toolbar-area styling as an immutable value built through a nested Builder. Both
 * constructors are private, so instances come only from Builder.build or the companion's build
 * helper. The builder starts from fixed defaults, each setter overwrites one field and returns the
 * builder for chaining, and build copies the fields into a new theme.
 */
package com.synevik.library.options.design

import com.synevik.library.core.options.design.HCAvatarTheme
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.synevik.library.R

class HCToolbarAreaTheme private constructor(
    val agentsTextColor: Int,
    val isVisible: Boolean,
    @ColorRes val backgroundColor: Int?,
    @DrawableRes val backButtonDrawableRes: Int,
    @DrawableRes val statusBarColor: Int?,
    @DrawableRes val outlineColor: Int?,
    val isStatusBarLight: Boolean,
    val avatarTheme: HCAvatarTheme?
) {
    companion object {
        /**
         * The block runs with the Builder as receiver; its properties have private setters, so the
         * block must change them through the set methods, e.g. build { setVisible(false) }.
         */
        inline fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }

    /**
     * Copies the builder's current fields and renames toolbarBackButtonDrawableRes to
     * backButtonDrawableRes. The builder's colors are non-nullable, so a theme built this way
     * never has a null backgroundColor, statusBarColor or outlineColor.
     */
    private constructor(builder: Builder) : this(
        builder.agentsTextColor,
        builder.isVisible,
        builder.backgroundColor,
        builder.toolbarBackButtonDrawableRes,
        builder.statusBarColor,
        builder.outlineColor,
        builder.isStatusBarLight,
        builder.avatarTheme
    )

    class Builder {

        @ColorRes
        var agentsTextColor: Int = R.color.hc_color_chats_text
            private set

        var isVisible = true
            private set

        @ColorRes
        var backgroundColor: Int = android.R.color.white
            private set

        @DrawableRes
        var toolbarBackButtonDrawableRes = R.drawable.ic_hc_arrow_back
            private set

        @ColorRes
        var statusBarColor: Int = android.R.color.white
            private set

        @ColorRes
        var outlineColor: Int = android.R.color.white
            private set

        var isStatusBarLight: Boolean = true
            private set

        // Defaults to a default-built avatar theme; calling setAvatarTheme(null) is the only way
        // to leave it null.
        var avatarTheme: HCAvatarTheme? = HCAvatarTheme.Builder().build()
            private set

        fun setVisible(visible: Boolean): Builder {
            isVisible = visible
            return this
        }

        fun setBackButtonDrawableRes(resource: Int): Builder {
            toolbarBackButtonDrawableRes = resource
            return this
        }

        fun setBackgroundColor(@ColorRes color: Int): Builder {
            backgroundColor = color
            return this
        }

        fun setStatusBarColor(@ColorRes color: Int): Builder {
            statusBarColor = color
            return this
        }

        fun setOutlineColor(@ColorRes color: Int): Builder {
            outlineColor = color
            return this
        }

        fun setAgentsTextColor(@ColorRes color: Int): Builder {
            agentsTextColor = color
            return this
        }

        fun setStatusBarLight(value: Boolean): Builder {
            isStatusBarLight = value
            return this
        }

        fun setAvatarTheme(avatarTheme: HCAvatarTheme?): Builder {
            this.avatarTheme = avatarTheme
            return this
        }

        // Each call returns a new theme from the current fields, so one builder can be changed and
        // built again without affecting earlier results.
        fun build(): HCToolbarAreaTheme = HCToolbarAreaTheme(this)
    }
}
