/*
 * Shows a horizontal bar of two equal-width tabs, one for chat and one for the knowledge base,
 * each built as an inner Child layout whose tag is its type constant. A tap on a tab goes through
 * setSelected, which records the type and repaints every tab in the selected or unselected color.
 * colorizeViews takes those colors from ThemeController and repaints each tab, and
 * setIndicatorVisibility shows a small dot on at most one tab. The selected type is saved to and
 * restored from SavedState.
 */
package com.synevik.library.utils.views.navigation

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.ColorUtils
import androidx.core.view.children

import com.synevik.library.R
import com.synevik.library.utils.extensions.dp
import com.synevik.library.utils.extensions.getPrimaryTextColor
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.theme_controller.ThemeController

import kotlinx.parcelize.Parcelize

import top.defaults.drawabletoolbox.DrawableBuilder

class HcBottomNavigation @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ThemeController.Listener {
    /**
     * These values are both the view type passed to getNavigationItem and the tag on each tab, and
     * click listeners report them back.
     */
    companion object {
        const val VIEW_TYPE_CHAT = 0
        const val VIEW_TYPE_KB = 1
    }

    @ColorInt
    private var selectedColor: Int = HcColorDelegate.HC_COLOR_MAIN

    /**
     * This starts as a delegate constant, and colorizeViews replaces it with the theme's primary
     * text color at alpha 100 of 255.
     */
    @ColorInt
    private var unselectedColor: Int = HcColorDelegate.HC_COLOR_CHATS_TEXT

    /**
     * This is the only selection state kept, and onSaveInstanceState persists it.
     */
    private var selectedTag: Int = VIEW_TYPE_CHAT

    init {
        // The tabs are built only when no children exist yet, so this init never adds a second
        // pair. The listeners set here only change the selection.
        if (childCount == 0) {
            orientation = HORIZONTAL
            addView(getNavigationItem(VIEW_TYPE_CHAT))
            addView(getNavigationItem(VIEW_TYPE_KB))
            children.forEach {
                it.setOnClickListener { view ->
                    setSelected(view.tag)
                }
            }
        }
    }

    /**
     * Child.colorizeViews paints every icon in the main color and every label in the primary text
     * color, so selected and unselected colors only reappear after the next setSelected call.
     */
    override fun colorizeViews(themeController: ThemeController) {
        val backgroundColor = themeController.theme.chatArea.backgroundColor
        selectedColor = themeController.getMainColorOrIconPrimary(backgroundColor)
        unselectedColor = ColorUtils.setAlphaComponent(backgroundColor.getPrimaryTextColor(), 100)

        children.forEach { child ->
            if (child !is Child) return@forEach

            child.colorizeViews(themeController)
            child.setBackgroundColor(backgroundColor)
        }
    }

    /**
     * This replaces the listeners from init on every tab. Each tap still selects the tab before
     * the callback runs, and the callback gets the tab's Int tag.
     */
    fun setOnItemClickListener(listener: (type: Int) -> Unit) {
        children.forEach {
            it.setOnClickListener { view ->
                setSelected(view.tag)
                listener.invoke(view.tag as Int)
            }
        }
    }

    /**
     * A tag that is not an Int stores 0 (VIEW_TYPE_CHAT) in selectedTag. Matching uses equality on
     * the boxed tag, so setSelected(1) highlights the knowledge-base tab and dims the chat tab.
     */
    fun setSelected(tag: Any) {
        selectedTag = (tag as? Int) ?: 0
        children.forEach { child ->
            if (child !is Child) return@forEach
            child.selected(child.tag == tag)
        }
    }

    /**
     * Every non-matching tab has its dot hidden. For example, setIndicatorVisibility(0, true)
     * shows the dot on chat and hides it on the knowledge base.
     */
    fun setIndicatorVisibility(tag: Any, isVisible: Boolean) {
        children.forEach { child ->
            if (child !is Child) return@forEach
            child.showIndicator(child.tag == tag && isVisible)
        }
    }

    /**
     * Any type other than the two constants throws, so new tab types need a branch here.
     */
    private fun getNavigationItem(type: Int): View {
        @DrawableRes val iconRes: Int
        @StringRes val textRes: Int

        when (type) {
            VIEW_TYPE_CHAT -> {
                iconRes = R.drawable.ic_hc_message_circle
                textRes = R.string.hc_type_chat
            }
            VIEW_TYPE_KB -> {
                iconRes = R.drawable.ic_hc_search_large
                textRes = R.string.hc_type_kb
            }
            else -> throw IllegalStateException("Unknown view type")
        }

        return Child(context, type, iconRes, textRes)
    }

    /**
     * The tab reads selectedColor and unselectedColor from the outer view when selected runs, so
     * it paints with whatever colors the last theme pass set.
     */
    private inner class Child(
        private val context: Context,
        private val type: Int,
        @DrawableRes iconRes: Int,
        @StringRes textRes: Int
    ) : LinearLayout(context), ThemeController.Listener {
        init {
            // The string tags set below let this tab's methods find its icon, label and indicator
            // with findViewWithTag, since no references are kept.
            id = generateViewId()
            tag = type
            val margin6 = context.dp(6)

            // Width 0 with weight 1 splits the bar evenly between the tabs.
            layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            orientation = VERTICAL
            gravity = Gravity.CENTER
            setPadding(margin6, margin6, margin6, margin6)

            val imageViewContainer = FrameLayout(context).apply {
                layoutParams = LayoutParams(
                    context.dp(32),
                    context.dp(32),
                    1f
                )

                val imageView = AppCompatImageView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    setImageResource(iconRes)
                    tag = "icon"
                }
                addView(imageView)

                // The dot is 12dp inside the 32dp icon frame and aligned to the end edge. It
                // starts hidden and has no drawable until colorizeViews runs.
                val indicator = AppCompatImageView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(context.dp(12), context.dp(12)).apply {
                        val margin = context.dp(1)
                        gravity = Gravity.END
                        setMargins(margin, margin, margin, margin)
                    }
                    tag = "indicator"
                    visibility = GONE
                }

                addView(indicator)
            }
            addView(imageViewContainer)

            val text = TextView(context).apply {
                layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(0, context.dp(2), 0, 0)
                }
                tag = "text"
                gravity = Gravity.CENTER
                textSize = 10f
                typeface = context.loadFont(R.font.hc_font_semi_bold)
                isAllCaps = false
                setText(textRes)
            }
            addView(text)
        }

        override fun colorizeViews(themeController: ThemeController) {
            val backgroundColor = themeController.theme.chatArea.backgroundColor
            setBackgroundColor(backgroundColor)

            val mainColor = themeController.getMainColorOrIconPrimary(backgroundColor)

            findViewWithTag<AppCompatImageView>("icon").apply {
                colorFilter = PorterDuffColorFilter(mainColor, PorterDuff.Mode.SRC_IN)
            }

            findViewWithTag<TextView>("text").apply {
                setTextColor(backgroundColor.getPrimaryTextColor())
            }

            // The dot's drawable is rebuilt on each theme pass so its outline matches the new
            // background.
            findViewWithTag<AppCompatImageView>("indicator").apply {
                setImageDrawable(
                    getOnlineIndicatorDrawable(
                        colorIndicator = HcColorDelegate.HC_POPUP_ERROR_COLOR,
                        colorOutline = backgroundColor
                    )
                )
            }
        }

        /**
         * Icon and label get the same color through an SRC_IN filter, which replaces the icon's
         * own colors.
         */
        fun selected(isSelected: Boolean) {
            val color = if (isSelected) selectedColor else unselectedColor
            findViewWithTag<AppCompatImageView>("icon").apply {
                colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            }

            findViewWithTag<TextView>("text").apply {
                setTextColor(color)
            }
        }

        fun showIndicator(isVisible: Boolean) {
            val indicator = findViewWithTag<AppCompatImageView>("indicator")
            indicator.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        /**
         * The 2dp stroke in the background color draws a ring between the dot and the icon beneath
         * it.
         */
        private fun getOnlineIndicatorDrawable(
            @ColorInt colorIndicator: Int,
            @ColorInt colorOutline: Int

        ): Drawable {
            return DrawableBuilder()
                .oval()
                .strokeWidth(context.dp(2))
                .strokeColor(colorOutline)
                .solidColor(colorIndicator)
                .build()
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        return SavedState(superState, selectedTag)
    }

    /**
     * A state of any other type goes to the superclass unchanged. A SavedState is unwrapped first,
     * and setSelected then repaints the tabs with the current colors.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        super.onRestoreInstanceState(state.ss)
        Log.d(HcBottomNavigation::class.java.simpleName, "Restoring state with selectedTag: ${state.selectedTag}")
        setSelected(state.selectedTag)
    }

    /**
     * ss holds the superclass state that onRestoreInstanceState hands back to the framework.
     */
    @Parcelize
    class SavedState(
        val ss: Parcelable?,
        val selectedTag: Int = VIEW_TYPE_CHAT
    ) : BaseSavedState(ss)
}
