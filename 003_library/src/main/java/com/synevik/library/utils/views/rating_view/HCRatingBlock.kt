/*
 * Shows a title above a row of rating icons and reports the value of the icon the finger is lifted
 * on. setRating fills the shared buttons list and rebuilds the row from it, so row children and
 * models share indices. A touch listener on the row tracks the pressed icon, scales and dims
 * icons, and on release stores the checked position and calls selectedRating. setCheckedId checks
 * an icon from code, and a null rating rebuilds the block to clear the selection.
 */
package com.synevik.library.utils.views.rating_view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children

import com.synevik.library.R
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.extensions.removeFromParent
import com.synevik.library.utils.theme_controller.ThemeController

class HCRatingBlock : LinearLayout, ThemeController.Listener {

	@JvmOverloads
	constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

	/**
	 * Filled only by setRating and still empty when init builds the first row, so that row has no
	 * icons until setRating is called.
	 */
	private val buttons = mutableListOf<ButtonModel>()

	/**
	 * One-based position of the checked icon, or -1 when none; written through checkedChildIndex
	 * and reset by rebuild.
	 */
	var selectedIndex = -1
		private set

	/**
	 * Sizes in dp, read whenever an icon is built, so a change affects only views created later.
	 */
	var iconSize: Int = 48
	var iconContainerSize: Int = 90
	var titleMarginHorizontal: Int = 8
	var titleContainerMarginVertical: Int = 10
	var buttonsContainerPaddingHorizontal: Int = 0
	var marginVertical: Int = 0

	private var titleView: TextView? = null
	private var buttonsLayout: LinearLayout? = null

	/**
	 * Always the listener on the current row: replaced when a row is built or the view is
	 * attached, and cleared on detach.
	 */
	private var touchListener: RatingTouchListener? = null

	private var pendingSelection = false

	private var ratingType: Int = 3
	private var inverted = false

	/**
	 * Receives the model's value, not its position: for example 30 for the third icon of a
	 * five-step row.
	 */
	var selectedRating: ((Int) -> Unit)? = null

	init {
		setBackgroundColor(Color.TRANSPARENT)
		layoutParams = LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT,
			LayoutParams.WRAP_CONTENT
		)
		orientation = VERTICAL
		gravity = Gravity.CENTER
		minimumHeight = context.dpToPx(56)

		init()
	}

	private fun init() {
		addChildViews()
	}

	private fun createTitleView(): TextView {
		val titleContainerMarginVerticalPx =
			context.dpToPx(titleContainerMarginVertical)

		return AppCompatTextView(context).apply {
			layoutParams = LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT
			).apply {
				weight = 1f
				setMargins(
					0,
					titleContainerMarginVerticalPx,
					0,
					titleContainerMarginVerticalPx
				)
			}
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
			gravity = Gravity.CENTER
			typeface = context.loadFont(R.font.open_sans_semi_bold)
			isAllCaps = true
			setText(R.string.hc_rating_title_block)
		}
	}

	private fun createButtonsLayout(): LinearLayout {
		val buttonsMarginVerticalPx = context.dpToPx(marginVertical)
		val horizontalPaddingPx = context.dpToPx(buttonsContainerPaddingHorizontal)

		return LinearLayout(context).apply {
			id = View.generateViewId()
			layoutParams = LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT
			).apply {
				setMargins(0, buttonsMarginVerticalPx, 0, buttonsMarginVerticalPx)
			}

			gravity = Gravity.CENTER
			orientation = HORIZONTAL
			setPadding(horizontalPaddingPx, 0, horizontalPaddingPx, 0)

			// Icons are added in model order, which lets the touch handler look up a model by
			// child index.
			buttons.forEach { model ->
				addView(createIconView(model.iconRes))
			}

			touchListener = RatingTouchListener()
			setOnTouchListener(touchListener)
		}
	}

	private fun addChildViews() {
		titleView = createTitleView()
		buttonsLayout = createButtonsLayout()

		addView(titleView)
		addView(buttonsLayout)
	}

	private fun createIconView(@DrawableRes iconRes: Int): View {
		val iconSizePx = context.dpToPx(iconSize)
		val iconContainerSizePx = context.dpToPx(iconContainerSize)
		val iconMarginPx = context.dpToPx(titleMarginHorizontal)

		return FrameLayout(context).apply {
			layoutParams = LayoutParams(iconContainerSizePx, iconContainerSizePx).apply {
				setMargins(iconMarginPx, 0, iconMarginPx, 0)
			}
			addView(
				AppCompatImageView(context).apply {
					layoutParams = FrameLayout.LayoutParams(
						iconSizePx,
						iconSizePx,
						Gravity.CENTER
					)
					setImageResource(iconRes)
				}
			)
			// Marks the containers that can be selected by touch
			tag = "child_tag"
		}
	}

	private fun rebuild() {
		// The title's colors are kept across removeAllViews, so a color set by onThemeChanged
		// carries over to the new title.
		val titleColors = titleView?.textColors
		selectedIndex = -1
		removeAllViews()
		addChildViews()
		titleColors?.let { titleView?.setTextColor(it) }
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		// A new listener replaces the one from createButtonsLayout, so no pressed icon carries
		// over.
		touchListener = RatingTouchListener()
		buttonsLayout?.setOnTouchListener(touchListener)
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()

		buttonsLayout?.setOnTouchListener(null)
		touchListener?.reset()
		touchListener = null
	}

	fun setRating(
		type: Int,
		isInverted: Boolean = false
	) {
		this.ratingType = type
		this.inverted = isInverted

		// The sizes must be set before createButtonsLayout reads them. Type 3 uses 48dp icons in
		// 90dp boxes; other types use 36dp icons in 48dp boxes.
		iconSize = if (type == 3) 48 else 36
		iconContainerSize = if (type == 3) 90 else 48

		buttons.clear()
		buttons.addAll(ButtonModel.createButtons(type, isInverted))

		// The new row goes after the title, and selectedIndex stays unchanged.
		buttonsLayout?.removeFromParent()

		buttonsLayout = createButtonsLayout()
		addView(buttonsLayout)
	}

	override fun onThemeChanged(themeController: ThemeController) {
		val color = themeController.theme.chatArea.additionalMessagesBackgroundColor
		titleView?.setTextColor(color)
	}

	private inner class RatingTouchListener : OnTouchListener {
		private var selectedView: View? = null

		private fun selectChildAtPoint(container: ViewGroup, x: Float, y: Float) {
			// x and y are relative to the row. A point in a margin gap matches no child, so the
			// index is -1, getChildAt returns null and nothing is pressed.
			val childUnderFingerIndex = container.children.indexOfFirst { child ->
				x in child.left.toFloat()..child.right.toFloat() &&
					y in child.top.toFloat()..child.bottom.toFloat()
			}

			// The icon pressed before is shrunk unless it is the checked one, which stays
			// enlarged.
			if (container.indexOfChild(selectedView) != checkedChildIndex) {
				animateChildren(selectedView, false)
			}
			selectedView = null

			container.getChildAt(childUnderFingerIndex)?.let { child ->
				if (child.tag == "child_tag") {
					selectedView = child
					animateChildren(child, true)
				}
			}
		}

		private fun dimOthers(container: ViewGroup, active: View?) {
			// The active icon turns opaque at once, and every other child fades to half opacity
			// over 220 ms.
			active?.alpha = 1f

			for (i in 0 until container.childCount) {
				val child = container.getChildAt(i)
				if (child != active) {
					child.fade()
				}
			}
		}

		private fun animateChildren(currentView: View?, down: Boolean) {
			if (currentView !is ViewGroup) return

			if (down) {
				currentView.children.forEach { child ->
					if (child is ImageView) {
						child.scaleUp()
					}
				}
			} else {
				currentView.children.forEach { child ->
					if (child is ImageView) {
						child.scaleDown()
					}
				}
			}
		}

		private fun View.scaleUp() {
			animate().cancel()
			animate()
				.scaleX(1.15f)
				.scaleY(1.15f)
				.setDuration(220L)
				.start()
		}

		private fun View.scaleDown() {
			animate().cancel()
			animate()
				.scaleX(1f)
				.scaleY(1f)
				.setDuration(220L)
				.start()
		}

		private fun View.fade() {
			animate().cancel()
			animate()
				.alpha(0.5f)
				.setDuration(220L)
				.start()
		}

		private fun View?.insideChild(
			x: Float,
			y: Float
		): Boolean {
			return this != null &&
					x in left.toFloat()..right.toFloat() &&
					y in top.toFloat()..bottom.toFloat()
		}

		override fun onTouch(
			view: View,
			touchEvent: MotionEvent
		): Boolean {
			if (view !is ViewGroup) return false

			val x = touchEvent.x
			val y = touchEvent.y

			when (touchEvent.action) {
				MotionEvent.ACTION_DOWN -> {
					// Returning true claims the gesture, so the later MOVE, UP and CANCEL events
					// reach this listener.
					selectedView = null
					selectChildAtPoint(view, x, y)
					return true
				}

				MotionEvent.ACTION_MOVE -> {
					// While the finger stays inside the pressed icon nothing changes; once it
					// leaves, hit-testing runs again and may press another icon or none.
					val inside = selectedView.insideChild(x, y)

					if (selectedView != null && inside) {
						return false
					}

					selectChildAtPoint(view, x, y)
					return true
				}

				MotionEvent.ACTION_UP -> {
					// indexOfChild returns -1 when nothing is pressed, so lifting the finger
					// outside every icon leaves the checked icon as it was.
					val index = view.indexOfChild(selectedView)

					if (index >= 0) {
						val previousIndex = checkedChildIndex
						checkedChildIndex = index

						// For example, releasing on child 1 of an inverted three-step row reports
						// 2, and releasing on child 0 reports 3.
						buttons.getOrNull(index)?.let { button ->
							selectedRating?.invoke(button.value)
						}

						animateChildren(selectedView, true)
						if (previousIndex != index) {
							// With nothing checked before, selectedIndex is -1 and previousIndex
							// is -2, so getChildAt returns null and nothing is shrunk.
							animateChildren(view.getChildAt(previousIndex), false)
						}

						pendingSelection = true
						dimOthers(view, selectedView)

						selectedView?.performClick()
					}
					return false
				}

				MotionEvent.ACTION_CANCEL -> {
					val index = view.indexOfChild(selectedView)

					// A cancelled press shrinks its icon unless it is checked. The pressed
					// reference is cleared only when nothing is checked.
					if (index >= 0) {
						if (checkedChildIndex != index) {
							animateChildren(view.getChildAt(index), false)
						}
					}

					if (checkedChildIndex < 0) {
						selectedView = null
					}

					return false
				}
			}

			return false
		}

		fun select(
			container: ViewGroup,
			view: View?
		) {
			// Gives the same visual state as a release but does not call selectedRating.
			container.children.forEach { child ->
				if (child != view) {
					animateChildren(child, false)
				}
			}
			animateChildren(view, true)
			dimOthers(container, view)
		}

		fun reset() {
			selectedView = null
		}
	}

	// Zero-based index of the checked button; selectedIndex is one-based
	private var checkedChildIndex: Int
		get() = selectedIndex - 1
		set(value) {
			selectedIndex = value + 1
		}

	/**
	 * rating is a one-based position, not a button value. For example, 2 sets checkedChildIndex 1
	 * and selectedIndex 2, then selects the second icon. A null rating rebuilds fresh, unscaled
	 * views.
	 */
	fun setCheckedId(rating: Int?) {
		if (rating == null) {
			rebuild()
			return
		}

		checkedChildIndex = rating - 1

		val container = buttonsLayout as? ViewGroup ?: return
		val child = container.getChildAt(checkedChildIndex) ?: return

		// selectedIndex is already set, so while touchListener is null after a detach only the
		// visual update is skipped.
		touchListener?.select(container, child)
	}

	companion object
}
