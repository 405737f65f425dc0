/*
 * Holds the toolbar area's look: visibility, text and background colors, back and close icons,
 * status bar and outline colors, and an avatar theme. Instances come only from the nested Builder,
 * directly or through the companion build block, which copies each builder value into read-only
 * fields. Only the custom main color pair from HcThemeItem stays mutable.
 */
package com.synevik.library.core.options.theme

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import com.synevik.library.R
import com.synevik.library.utils.theme_controller.HcColorDelegate

class HCToolbarAreaTheme private constructor(
    @ColorInt
    val agentsTextColor: Int,
    val isVisible: Boolean,
    @ColorInt
    val backgroundColor: Int,
    @DrawableRes
    val backButtonDrawableRes: Int,
    @DrawableRes
    val closeButtonDrawableRes: Int,
    @ColorInt
    val statusBarColor: Int?,
    @ColorInt
    val outlineColor: Int?,
    val avatarTheme: HCAvatarTheme?
) : HcThemeItem {
    /**
     * Every instance starts with these unset, and the builder never touches them, so a custom main
     * color has to be assigned after build.
     */
    override var usesCustomMainColor: Boolean = false
    override var customMainColor: Int? = null

    /**
     * Each builder value is read once here, so later setter calls on the same builder leave a
     * built theme unchanged. The builder keeps the status bar and outline colors as non-null Int,
     * so those nullable fields are always filled on this path.
     */
    private constructor(builder: Builder) : this(
        builder.getAgentsTextColor(),
        builder.isVisible(),
        builder.getBackgroundColor(),
        builder.getBackButtonDrawableRes(),
        builder.getCloseButtonDrawableRes(),
        builder.getStatusBarColor(),
        builder.getOutlineColor(),
        builder.getAvatarTheme()
    )

    @Keep
    class Builder {
        @ColorInt
        private var agentsTextColor = HcColorDelegate.DEFAULT_TEXT_COLOR

        private var isVisible = true

        @ColorInt
        private var backgroundColor = HcColorDelegate.DEFAULT_BACKGROUND_COLOR

        // The status bar and outline colors default to the same constant as backgroundColor, so an
        // untouched builder gives all three one color.
        @ColorInt
        private var statusBarColor = HcColorDelegate.DEFAULT_BACKGROUND_COLOR

        @ColorInt
        private var outlineColor = HcColorDelegate.DEFAULT_BACKGROUND_COLOR

        @DrawableRes
        private var backButtonDrawableRes = R.drawable.ic_hc_arrow_back

        @DrawableRes
        private var closeButtonDrawableRes = R.drawable.ic_hc_close

        private var isStatusBarLight = true

        // Starts as an avatar theme built from an empty block, and passing null to setAvatarTheme
        // clears it.
        private var avatarTheme: HCAvatarTheme? = HCAvatarTheme.build { }

        fun getAgentsTextColor(): Int = agentsTextColor

        fun isVisible(): Boolean = isVisible

        fun getBackgroundColor(): Int = backgroundColor

        fun getStatusBarColor(): Int = statusBarColor

        fun getOutlineColor(): Int = outlineColor

        @DrawableRes
        fun getBackButtonDrawableRes(): Int = backButtonDrawableRes

        @DrawableRes
        fun getCloseButtonDrawableRes(): Int = closeButtonDrawableRes

        fun isStatusBarLight(): Boolean = isStatusBarLight

        fun getAvatarTheme(): HCAvatarTheme? = avatarTheme

        fun setVisible(visible: Boolean) = apply {
            this.isVisible = visible
        }

        fun setBackButtonDrawableRes(@DrawableRes resource: Int) = apply {
            this.backButtonDrawableRes = resource
        }

        fun setCloseButtonDrawableRes(@DrawableRes resource: Int) = apply {
            this.closeButtonDrawableRes = resource
        }

        fun setBackgroundColor(@ColorInt color: Int) = apply {
            this.backgroundColor = color
        }

        fun setStatusBarColor(@ColorInt color: Int) = apply {
            this.statusBarColor = color
        }

        fun setOutlineColor(@ColorInt color: Int) = apply {
            this.outlineColor = color
        }

        fun setAgentsTextColor(@ColorInt color: Int) = apply {
            this.agentsTextColor = color
        }

        fun setAvatarTheme(avatarTheme: HCAvatarTheme?) = apply {
            this.avatarTheme = avatarTheme
        }

        fun build() = HCToolbarAreaTheme(this)
    }

    companion object {
        /**
         * For example, build { setVisible(false) } gives a hidden toolbar with every other value
         * at its Builder default.
         */
        fun build(block: Builder.() -> Unit): HCToolbarAreaTheme =
            Builder().apply(block).build()
    }

}
