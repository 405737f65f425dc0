/*
 * Shows a welcome card with a message and a loading indicator. It recolors them from an HCTheme
 * and animates the view through ItemAnimation. setTheme changes only the colors the theme
 * provides. show avoids replaying the entry animation while the view is already visible.
 */
package com.synevik.library.utils.views.waiting_view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.cardview.widget.CardView

import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.animation.ItemAnimation
import com.synevik.library.utils.extensions.getColor
import com.synevik.library.utils.extensions.visible
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView

/**
 * Each constructor inflates the welcome layout into this view before setTheme looks up its
 * children by id.
 */
internal class WelcomeView : LinearLayout {
    constructor(context: Context?) : super(context) {
        inflate(getContext(), R.layout.layout_hc_welcome_view, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.layout_hc_welcome_view, this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.layout_hc_welcome_view, this)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(getContext(), R.layout.layout_hc_welcome_view, this)
    }

    fun setTheme(theme: HCTheme) {
        val systemAlertsTheme = theme.systemAlerts
        val chatAreaTheme = theme.chatArea
        // Each color is applied only when the theme sets it, so null theme values keep the colors
        // from the inflated layout.
        findViewById<CardView>(R.id.welcome_card)?.apply {
            systemAlertsTheme.welcomeScreenBackgroundColor?.let { bgColor -> setCardBackgroundColor(this@WelcomeView.getColor(bgColor)) }
        }
        findViewById<TextView>(R.id.synevikChatWelcomeMessageText)?.apply {
            systemAlertsTheme.welcomeScreenTextColor?.let { textColor -> setTextColor(this@WelcomeView.getColor(textColor)) }
        }
        // The indicator is looked up only when a progress color is set.
        chatAreaTheme.progressViewsColor?.let { color ->
            findViewById<AVLoadingIndicatorView>(R.id.progress_waiting).setIndicatorColor(this.getColor(color))
        }
    }

    fun show() {
        // Returning early when already visible keeps repeated calls from restarting the entry
        // animation.
        if (visibility == View.VISIBLE) return
        visible()
        ItemAnimation.animate(this, 0, 0)
    }

    fun hide() {
        // Unlike show, which calls visible first, this method does not set the visibility itself.
        ItemAnimation.animate(this, 0, 2)
    }
}
