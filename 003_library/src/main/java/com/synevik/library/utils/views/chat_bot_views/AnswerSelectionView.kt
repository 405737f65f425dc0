/*
 * Shows chat-bot answer choices as tappable items and reports the tapped choice through Listener.
 * showAnswers clears earlier items. It then lays the variants out either stacked vertically and
 * aligned to the end, or as at most two equal-width items in one row, with an invisible divider
 * drawable as the gap. Item background and text colors come from the ThemeController stored by
 * onThemeChanged, read when each item is inflated, so showAnswers must run after a theme arrives
 * for its colors to apply. The controller is dropped on detach.
 */
package com.synevik.library.utils.views.chat_bot_views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageModel.AnswerVariant
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.toPressedColor
import com.synevik.library.utils.extensions.withAlpha
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.theme_controller.ThemeController

internal class AnswerSelectionView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), ThemeController.Listener {

	enum class Type {
		OPTION_SELECTION,
		BOOLEAN
	}

	private var themeController: ThemeController? = null

	var listener: Listener? = null

	/**
	 * Recomputed on every read; falls back to the default color before any theme is received or
	 * after detach.
	 */
	private val mainColor get() = themeController?.mainColor ?: HcColorDelegate.DEFAULT_MAIN_COLOR
	private val textColor get() = createTextColors(mainColor)
	/**
	 * Null without a controller, which leaves items with no background; read once per created
	 * item.
	 */
	private val backgroundItem get() = themeController?.createStateDrawable()

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		themeController = null
	}

	override fun onThemeChanged(themeController: ThemeController) {
		this.themeController = themeController

	}

	fun showAnswers(data: List<AnswerVariant>, type: Type) {
		// Clears the previous answers so repeated calls replace them rather than append.
		removeAllViews()
		when (type) {
			Type.OPTION_SELECTION -> populateVertical(data)
			Type.BOOLEAN -> populateHorizontal(data)
		}
	}

	private fun populateVertical(data: List<AnswerVariant>) {
		orientation = VERTICAL
		gravity = Gravity.END
		data.forEach { item ->
			addView(createItemView(item, isEllipsize = false, gravity = Gravity.END or Gravity.CENTER_VERTICAL)
				.apply {
					layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
				}
			)
		}
		dividerDrawable = createDividerDrawable(
			context.dpToPx(10)
		)
		// Gaps appear only between items, so a single answer gets none; three options get two 10
		// dp gaps.
		showDividers = SHOW_DIVIDER_MIDDLE
	}

	private fun populateHorizontal(data: List<AnswerVariant>) {
		orientation = HORIZONTAL
		gravity = Gravity.START
		// Only the first two variants are shown; with MATCH_PARENT width and equal weight 1, the
		// two items split the row evenly, and long labels are cut to one ellipsized line.
		data.take(2).forEach { item ->
			addView(createItemView(
				item,
				isEllipsize = true
			)
				.apply {
					id = View.generateViewId()
					layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1.0f)
				}
			)
		}
		dividerDrawable = createDividerDrawable(
			context.dpToPx(15)
		)
		showDividers = SHOW_DIVIDER_MIDDLE
	}

	// Transparent drawable used only as spacing between items
	private fun createDividerDrawable(size: Int): Drawable =
		ShapeDrawable().apply {
			// LinearLayout takes the gap size from the intrinsic width or height, depending on
			// orientation.
			setBounds(0, 0, size, size)
			intrinsicWidth = size
			intrinsicHeight = size
			alpha = 0
		}

	private fun createItemView(item: AnswerVariant, isEllipsize: Boolean = false, gravity: Int = Gravity.CENTER): View =
		LayoutInflater.from(context)
			.inflate(R.layout.layout_hc_answer_item, this, false)
			.apply {
				background = backgroundItem
				findViewById<TextView>(R.id.hc_title).apply {
					setTextColor(textColor)
					text = item.value
					this.gravity = gravity
					if (isEllipsize) {
						maxLines = 1
						ellipsize = TextUtils.TruncateAt.END
					}
				}
				// Captures this item, so the callback reports the variant the view was built from;
				// with no listener, taps do nothing.
				setOnClickListener { listener?.onAnswerSelected(item) }
			}

	// Text colors for the pressed, enabled and disabled states
	private fun createTextColors(mainColor: Int): ColorStateList {
		// State sets are matched top to bottom and the first match wins, so pressed must come
		// before plain enabled or it would never apply.
		val states = arrayOf(
			intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
			intArrayOf(android.R.attr.state_enabled),
			intArrayOf(-android.R.attr.state_enabled)
		)
		// Disabled text uses the main color at half alpha.
		val colors = intArrayOf(
			mainColor.toPressedColor(),
			mainColor,
			mainColor.withAlpha(alpha = 0.5f)
		)
		return ColorStateList(states, colors)
	}

	internal interface Listener {
		fun onAnswerSelected(item: AnswerVariant)
	}
}
