/*
 * Holds the deprecated toolbar area look: visibility, colour and drawable resource ids, status bar
 * lightness and an optional avatar theme. Both constructors are private, so instances come only
 * from Builder.build(). The builder starts from library defaults, chained setters overwrite them,
 * and build() copies the builder's current values in through the secondary constructor.
 */
package com.synevik.library.core.options.design

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import com.synevik.library.R

@Deprecated("Use [com.synevik.library.core.options.theme.HCTheme] instead")
@Keep
class HCToolbarAreaTheme private constructor(
    val agentsTextColor: Int,
    val isVisible: Boolean,
    @ColorRes val backgroundColor: Int?,
    @DrawableRes val backButtonDrawableRes: Int,
    @DrawableRes val closeButtonDrawableRes: Int,
    @ColorRes val statusBarColor: Int?,
    @ColorRes val outlineColor: Int?,
    val isStatusBarLight: Boolean,
    val avatarTheme: HCAvatarTheme?
) : HcThemeItem {

    /**
     * Passes the builder's getters in the primary constructor's parameter order. Several
     * parameters share type Int, so a swapped or misplaced argument still compiles; a new field
     * must sit at the same position in both lists.
     */
    private constructor(builder: Builder) : this(
        builder.agentsTextColor,
        builder.isVisible,
        builder.backgroundColor,
        builder.backButtonDrawableRes,
        builder.closeButtonDrawableRes,
        builder.statusBarColor,
        builder.outlineColor,
        builder.isStatusBarLight,
        builder.avatarTheme
    )

    /**
     * These are mutable after build and not set by the builder, so every new instance starts with
     * the flag false and no custom main colour.
     */
    override var usesCustomMainColor: Boolean = false
    override var customMainColor: Int? = null

    @Keep
    class Builder {

        private var _agentsTextColor: Int = R.color.hc_color_chats_text
        val agentsTextColor get() = _agentsTextColor

        private var _isVisible: Boolean = true
        val isVisible get() = _isVisible

        /**
         * The builder keeps colours as non-null Int, so a built theme always carries non-null
         * colour ids even though the class fields allow null.
         */
        private var _backgroundColor: Int = R.color.hc_color_white
        val backgroundColor get() = _backgroundColor

        private var _statusBarColor: Int = R.color.hc_color_white
        val statusBarColor get() = _statusBarColor

        private var _outlineColor: Int = R.color.hc_color_white
        val outlineColor get() = _outlineColor

        private var _backButtonDrawableRes: Int = R.drawable.ic_hc_arrow_back
        val backButtonDrawableRes get() = _backButtonDrawableRes

        private var _closeButtonDrawableRes: Int = R.drawable.ic_hc_close
        val closeButtonDrawableRes get() = _closeButtonDrawableRes

        private var _isStatusBarLight: Boolean = true
        val isStatusBarLight get() = _isStatusBarLight

        /**
         * Each builder builds its own default avatar theme, and setAvatarTheme(null) removes it.
         */
        private var _avatarTheme: HCAvatarTheme? = HCAvatarTheme.Builder().build()
        val avatarTheme get() = _avatarTheme

        fun setVisible(isVisible: Boolean) = apply {
            _isVisible = isVisible
        }

        fun setBackButtonDrawableRes(backButtonDrawableRes: Int) = apply {
            _backButtonDrawableRes = backButtonDrawableRes
        }

        fun setCloseButtonDrawableRes(closeButtonDrawableRes: Int) = apply {
            _closeButtonDrawableRes = closeButtonDrawableRes
        }

        fun setBackgroundColor(@ColorRes backgroundColor: Int) = apply {
            _backgroundColor = backgroundColor
        }

        fun setStatusBarColor(@ColorRes statusBarColor: Int) = apply {
            _statusBarColor = statusBarColor
        }

        fun setOutlineColor(@ColorRes outlineColor: Int) = apply {
            _outlineColor = outlineColor
        }

        fun setAgentsTextColor(@ColorRes agentsTextColor: Int) = apply {
            _agentsTextColor = agentsTextColor
        }

        fun setAvatarTheme(avatarTheme: HCAvatarTheme?) = apply {
            _avatarTheme = avatarTheme
        }

        fun build(): HCToolbarAreaTheme {
            return HCToolbarAreaTheme(this)
        }

    }

}
