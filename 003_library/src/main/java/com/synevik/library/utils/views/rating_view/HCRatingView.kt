/*
 * Builds a rounded card holding a title and a row of rating buttons, each an icon over a label,
 * and reports the button the user releases on through selectedRating. init builds the card once
 * from the field defaults while buttons is still empty. setRatingType fills buttons from
 * ButtonModel.createButtons and swaps only the row, which it finds through buttonsContainerId and
 * mainContainerId. onThemeChanged stores the controller and rebuilds the whole card so colors read
 * from it apply. Size and padding fields are read only while views are built, so changing them
 * takes effect on the next build.
 */
package com.synevik.library.utils.views.rating_view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import com.synevik.library.R
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.getContrastColor
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.extensions.removeFromParent
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView

/**
 * The lint suppression covers the missing XML-inflation constructors: only the Context constructor
 * exists, so the view can only be created in code.
 */
@SuppressLint("ViewConstructor")
internal class HCRatingView(context: Context) : FrameLayout(context), ThemeController.Listener {

    /**
     * Read whenever the card is built, so it follows the theme that onThemeChanged set, or the
     * contrast of Color.WHITE before any.
     */
    private val titleColor get() = getBackgroundColorCard().getContrastColor()
    /**
     * Same formula as titleColor; used for unselected labels and to restore a label when it is
     * released.
     */
    private val ratingTextColor get() = getBackgroundColorCard().getContrastColor()
    /**
     * Indexed by the pressed child's position and used only when ratingType is 3. A position past
     * 2 finds no color, so that label keeps its current color.
     */
    private val ratingColors = arrayOf(
        HcColorDelegate.firstRatingColor,
        HcColorDelegate.secondRatingColor,
        HcColorDelegate.thirdRatingColor
    )

    private var pendingReset = false

    /**
     * Both ids are regenerated on every build. setRatingType looks the row up by its id to replace
     * it.
     */
    private var buttonsContainerId = -1
    private var mainContainerId = -1

    /**
     * Null until onThemeChanged, and getBackgroundColorCard then falls back to white.
     */
    private var themeController: ThemeController? = null

    /**
     * When true, a pressed button gets a solid background and a released one a transparent one,
     * which shows the touch areas.
     */
    var debug = false

    /**
     * Type 3 selects the larger icon sizes and the per-position pressed colors; any other value
     * selects the smaller sizes. inverted is only passed on to createButtons.
     */
    private var ratingType = 3
    private var inverted = false

    /**
     * Empty until setRatingType, so the row built in init has no buttons. Its order equals the
     * child order in the row, which the touch listener relies on.
     */
    private val buttons = mutableListOf<ButtonModel>()

    /**
     * In dp units before dpToPx; setRatingType overwrites both.
     */
    var iconSize = 70
    var iconContainerSize = 80

    var titleMarginHorizontal = 30
    var titleContainerMarginVertical = 10

    var buttonsContainerPaddingHorizontal = 10
    var buttonsContainerPaddingVertical = 10

    var mainContainerPaddingHorizontal = 10
    var mainContainerPaddingVertical = 10

    var marginHorizontal = 10
    var marginVertical = 10

    var cardRadius = 7

    /**
     * The fields the build reads are declared above init, so they already hold their defaults when
     * buildCard runs here.
     */
    init {
        setBackgroundColor(Color.TRANSPARENT)

        buildCard()
    }

    /**
     * Receives the ButtonModel value of the button released under the finger.
     */
    var selectedRating: ((rating: Int) -> Unit)? = null

    /**
     * Looks the key up on the controller and falls back to white when there is no controller or
     * the lookup gives null.
     */
    private fun getBackgroundColorCard(): Int {
        return themeController?.getColor("chatArea.additionalMessagesBackgroundColor") ?: Color.WHITE
    }

    /**
     * Each call adds another card, so onThemeChanged removes all children first to keep just one.
     */
    private fun buildCard() {
        val card = HcOptRoundCardView(context)
        card.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            val marginHorizontal = card.context.dpToPx(marginHorizontal)
            val marginVertical = card.context.dpToPx(marginVertical)
            setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical)
        }
        card.radius = card.context.dpToPx(cardRadius).toFloat()

        card.applyRadius()
        card.setCardBackgroundColor(getBackgroundColorCard())
        card.addView(buildMainLayout())

        addView(card)
    }

    private fun buildMainLayout(): View {
        val mainLayout = LinearLayout(context)
        mainLayout.id = generateViewId()
        mainContainerId = mainLayout.id

        mainLayout.orientation = LinearLayout.VERTICAL
        mainLayout.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        val horizontalPadding = mainLayout.context.dpToPx(mainContainerPaddingHorizontal)
        val verticalPadding = mainLayout.context.dpToPx(mainContainerPaddingVertical)

        mainLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

        mainLayout.addView(buildTitle())
        mainLayout.addView(buildButtonsRow())

        return mainLayout
    }

    /**
     * Every button shares one params object with zero width and weight 1, so each gets an equal
     * share of the width. For example, three buttons each get a third of the space left after
     * padding.
     */
    private fun buildButtonsRow(): View {
        val buttonLayout = LinearLayout(context)
        buttonLayout.id = generateViewId()
        buttonsContainerId = buttonLayout.id

        buttonLayout.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        buttonLayout.orientation = LinearLayout.HORIZONTAL
        buttonLayout.gravity = Gravity.CENTER

        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        params.weight = 1f

        val horizontalPadding = buttonLayout.context.dpToPx(buttonsContainerPaddingHorizontal)
        val verticalPadding = buttonLayout.context.dpToPx(buttonsContainerPaddingVertical)

        // The top padding is 0, and only the bottom uses the vertical value.
        buttonLayout.setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding)

        for (button in buttons) {
            buttonLayout.addView(buildButton(params, button.iconRes, button.textRes))
        }

        // The listener sits on the row rather than on each button, so a finger sliding across the
        // row moves the highlight from button to button.
        buttonLayout.setOnTouchListener(RatingTouchListener())

        return buttonLayout
    }

    private inner class RatingTouchListener : OnTouchListener {
        private var pressedView: View? = null

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val group = v as? ViewGroup ?: return false

            val x = event.x
            val y = event.y

            when (event.action) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE -> {
                    // While the finger stays inside the child already pressed, the event is left
                    // alone and nothing is redrawn.
                    val viewIsPressed = isPointInside(pressedView, x, y)

                    if (pressedView != null && viewIsPressed)
                        return false

                    // The event coordinates are in the row's space, and the children's edges are
                    // relative to the row, so they compare directly.
                    var pressedIndex = -1
                    for ((index, child) in group.children.withIndex()) {
                        if (isPointInside(child, x, y)) {
                            pressedIndex = index
                            break
                        }
                    }

                    // Releases the previous child; the index is ignored when deactivating.
                    setButtonActive(pressedView, false, pressedIndex)

                    // When no child is hit, the index stays -1, getChildAt returns null and
                    // nothing is raised. This happens, for example, when the finger is over the
                    // row's padding.
                    pressedView = group.getChildAt(pressedIndex)

                    setButtonActive(pressedView, true, pressedIndex)
                    // Returning true on down keeps the rest of the gesture coming to this
                    // listener.
                    return true
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    // Child order matches the buttons list, so this index selects the same
                    // ButtonModel. It is -1 when no button is pressed, and then nothing is
                    // reported; a cancelled gesture reports nothing either.
                    val index = group.indexOfChild(pressedView) // index of pressedView

                    if (index >= 0 && event.action == MotionEvent.ACTION_UP) {
                        buttons.getOrNull(index)?.let {
                            selectedRating?.invoke(it.value)
                        }
                        pendingReset = true
                    }

                    setButtonActive(pressedView, false, -1)
                    pressedView = null

                    // Also fires on ACTION_CANCEL, though a cancelled gesture selects nothing.
                    performClick()
                }
            }

            // Up, cancel and any other action fall through to false.
            return false
        }

        /**
         * The edges are inclusive. A point on the border shared by two children therefore matches
         * the earlier child, because the search loop stops at the first hit.
         */
        private fun isPointInside(view: View?, x: Float, y: Float): Boolean {
            if (view == null) return false

            return x <= view.right &&
                x >= view.left &&
                y <= view.bottom &&
                y >= view.top
        }

        /**
         * Expects a container from buildButton, whose children are the icon frame and the label.
         * Activating makes the label semi-bold, colors it by position for type 3, and raises the
         * icon 15 px over 300 ms. Deactivating restores the regular font and ratingTextColor and
         * slides the icon back to 0.
         */
        private fun setButtonActive(
            currentView: View?,
            isActive: Boolean,
            index: Int
        ) {
            val button = currentView as? ViewGroup ?: return

            if (isActive) {
                if (debug) {
                    button.setBackgroundColor(Color.parseColor("#fffff000"))
                }

                for (child in button.children) {
                    if (child is TextView) {
                        child.typeface = button.context.loadFont(R.font.open_sans_semi_bold)

                        if (ratingType == 3) {
                            val ratingColor = ratingColors.getOrNull(index)

                            if (ratingColor != null) {
                                child.setTextColor(ratingColor)
                            }
                        }
                    }

                    if (child is ViewGroup && child.childCount > 0) {
                        child.getChildAt(0)
                            .animate()
                            .translationY(-15f)
                            .setDuration(300L)
                            .start()
                    }
                }
            } else {
                if (debug) {
                    button.setBackgroundColor(Color.TRANSPARENT)
                }

                for (child in button.children) {
                    if (child is TextView) {
                        child.typeface = button.context.loadFont(R.font.open_sans_regular)
                        child.setTextColor(ratingTextColor)
                    }

                    if (child is ViewGroup && child.childCount > 0) {
                        child.getChildAt(0)
                            .apply {
                                // The running raise animation is cancelled first, so only the
                                // return animation drives translationY.
                                animate().cancel()
                                animate()
                                    .translationY(0f)
                                    .setDuration(300L)
                                    .start()
                            }
                    }
                }
            }
        }
    }

    /**
     * The icon sits at the bottom centre of a square frame, leaving room above it: 80 − 70 = 10 dp
     * for type 3 and 56 − 48 = 8 dp otherwise.
     */
    private fun buildButton(params: LinearLayout.LayoutParams, icon: Int, text: Int): View {
        val buttonContainer = LinearLayout(context)
        buttonContainer.orientation = LinearLayout.VERTICAL
        buttonContainer.layoutParams = params
        buttonContainer.gravity = Gravity.CENTER_HORIZONTAL

        val textView = AppCompatTextView(buttonContainer.context)

        val iconContainerSize = buttonContainer.context.dpToPx(iconContainerSize)

        val iconSize = buttonContainer.context.dpToPx(iconSize)
        val iconView = AppCompatImageView(buttonContainer.context)
        iconView.layoutParams = LayoutParams(iconSize, iconSize).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }
        iconView.setImageResource(icon)

        val iconContainer = FrameLayout(buttonContainer.context)
        iconContainer.layoutParams = LayoutParams(iconContainerSize, iconContainerSize)
        iconContainer.addView(iconView)

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        textView.typeface = textView.context.loadFont(R.font.open_sans_regular)
        textView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        textView.setText(text)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(ratingTextColor)

        buttonContainer.addView(iconContainer)
        buttonContainer.addView(textView)

        (textView.layoutParams as MarginLayoutParams).setMargins(0, buttonContainer.context.dpToPx(6), 0, 0)

        return buttonContainer
    }

    /**
     * The margins are passed through dpToPx first; the color is read from titleColor at build
     * time, so it follows the current theme.
     */
    private fun buildTitle(): TextView {
        val titleMarginHorizontal = context.dpToPx(titleMarginHorizontal)
        val titleContainerMarginVertical = context.dpToPx(titleContainerMarginVertical)
        val title = AppCompatTextView(context)
        title.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            setMargins(titleMarginHorizontal, titleContainerMarginVertical, titleMarginHorizontal, titleContainerMarginVertical)
        }
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        title.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        title.typeface = title.context.loadFont(R.font.open_sans_semi_bold)
        title.setText(R.string.hc_rating_title)
        title.setTextColor(titleColor)

        return title
    }

    /**
     * The buttons list is kept, so the rebuilt row shows the same buttons with new ids.
     */
    override fun onThemeChanged(themeController: ThemeController) {
        // The card is built again, so its background and text take the theme's colors.
        this.themeController = themeController
        removeAllViews()
        buildCard()
    }

    /**
     * getSize strips the mode bits from the height spec, so super sees a spec whose mode reads as
     * UNSPECIFIED with the same size, and the height comes from the content.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, MeasureSpec.getSize(heightMeasureSpec))
    }

    /**
     * The sizes and the buttons list are set before buildButtonsRow reads them. For example, type
     * 3 gives 70/80 and any other type 48/56.
     */
    fun setRatingType(type: Int, inverted: Boolean) {
        ratingType = type
        this.inverted = inverted
        iconSize = if (ratingType == 3) 70 else 48
        iconContainerSize = if (ratingType == 3) 80 else 56
        buttons.clear()
        buttons.addAll(ButtonModel.createButtons(type, inverted))

        // Detaches the old row via removeFromParent. The new row is then appended to the main
        // layout, so it lands after the title again.
        findViewById<View>(buttonsContainerId)?.removeFromParent()

        findViewById<LinearLayout>(mainContainerId)?.run {
            addView(buildButtonsRow())
        }
    }
}
