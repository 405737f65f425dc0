/*
 * Shows a small floating popup with an optional icon and text. It hides itself after hideDelay
 * milliseconds, or when tapped. The color setters change the card, image and text children in
 * place, so colors carry over to later show calls. Each show restarts one timer on a main-thread
 * Handler. hide clears everything pending on that Handler, so a manual hide never leaves a late
 * auto-hide queued.
 */
package com.synevik.library.utils.cancel_popup

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import com.synevik.library.R
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.fadeOut
import com.synevik.library.utils.extensions.animateVisible
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView

class HcBottomPopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ThemeController.Listener {

    var hideDelay = POPUP_SHOW_TIME

    /**
     * Inflating with a non-null root attaches the layout to this view and returns that root.
     * popupView is therefore this view itself, and its click listener covers the whole popup.
     */
    private val popupView = LayoutInflater.from(context).inflate(R.layout.layout_hc_popup, this)
    private val handler = Handler(Looper.getMainLooper())
    private val hideRunnable = Runnable { hide() }

    init {
        visibility = View.GONE
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    private val iconView: ImageView
        get() = popupView.findViewById(R.id.image)

    private val textView: TextView
        get() = popupView.findViewById(R.id.text)

    fun setBackGroundColor(@ColorInt color: Int) {
        popupView.findViewById<HcOptRoundCardView>(R.id.data_container).setCardBackgroundColor(color)
    }

    fun setIconColor(@ColorInt color: Int) {
        popupView.findViewById<ImageView>(R.id.image).apply {
            colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    fun setTextColor(@ColorInt color: Int) {
        popupView.findViewById<TextView>(R.id.text).setTextColor(color)
    }

    fun show(icon: Int? = null, text: CharSequence? = null, action: (() -> Unit)? = null) {
        popupView.findViewById<HcOptRoundCardView>(R.id.data_container).apply {
            setRadius(context.dpToPx(10f))
            updateCorners()
        }

        popupView.setOnClickListener { v ->
            action?.invoke()

            hide()
            handler.removeCallbacks(hideRunnable)
        }

        // A null icon hides the image, but a null text keeps the text from the previous show.
        icon?.apply { iconView.setImageResource(this) }
        iconView.visibility = if (icon != null) View.VISIBLE else View.GONE

        text?.apply { textView.text = this }

        animateVisible()

        // Auto-hide after the configured delay
        handler.removeCallbacks(hideRunnable)
        // Removing the old callback first makes a repeated show restart the countdown: show at 0
        // ms and again at 1500 ms hides at 3500 ms, not at 2000 ms.
        handler.postDelayed(hideRunnable, hideDelay)
    }

    fun hide() {
        fadeOut()

        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val POPUP_SHOW_TIME = 2_000L
    }
}
