/*
 * Presents an on-screen numeric keypad whose text keys send their own label to the Listener and
 * whose icon key sends a backspace. The init block inflates the layout before bindKeys, which
 * walks the direct children of the key container and wires a click handler to every TextView or
 * ImageView. onThemeChanged restyles those same children with ripple backgrounds, a text color and
 * an icon tint.
 */
package com.synevik.library.utils.views.chat_bot_views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.synevik.library.R
import com.synevik.library.utils.theme_controller.ThemeController

internal class NumericKeyboard constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), ThemeController.Listener {

	private var themeController: ThemeController? = null

	private var listener: Listener? = null

	init {
		// Must run before bindKeys, since the container it looks up comes from this layout.
		inflate(context, R.layout.layout_hc_numeric_keyboard, this)
		bindKeys()
	}

	override fun onThemeChanged(themeController: ThemeController) {
		this.themeController = themeController
		val iconColor = themeController.getFileBackgroundColor(false, false)
		val textColor = themeController.getColor("messageArea.inputFieldTextColor")
		findViewById<ViewGroup>(R.id.hc_keyboard_container).children.forEach {
			when (it) {
				is TextView -> {
					it.background =
						themeController.createRippleBubbleDrawable(false, false)
					it.setTextColor(textColor)
				}
				is ImageView -> {
					it.background =
						themeController.createRippleBubbleDrawable(false, false)
					// SRC_IN keeps the icon's shape and replaces its color with the tint.
					it.colorFilter = PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
				}
			}
		}
	}

	fun setListener(listener: Listener) {
		this.listener = listener
	}

	fun setDecimalVisible(isDecimal: Boolean) {
		// INVISIBLE rather than GONE keeps the dot key's space, so the other keys stay in place.
		findViewById<View>(R.id.hc_num_dot).visibility = if (isDecimal) View.VISIBLE else View.INVISIBLE
	}

	internal interface Listener {
		fun onValueEntered(value: String)
		fun onBackspace()
	}

	private fun bindKeys() {
		findViewById<ViewGroup>(R.id.hc_keyboard_container).children.forEach {
			if (it is TextView || it is ImageView) {
				it.setOnClickListener {
					handleKeyPress(it)
				}
			}
		}
	}

	private fun handleKeyPress(view: View) {
		// Key text is sent as is, or as an empty string when it has none; the icon key means
		// backspace.
		when (view) {
			is TextView -> listener?.onValueEntered(view.text?.toString().orEmpty())
			is ImageView -> listener?.onBackspace()
		}
		// Haptic feedback fires even when no listener is set.
		view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
	}
}
