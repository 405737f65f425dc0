package com.synevik.library.utils.views.optroundcardview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewOutlineProvider
import androidx.cardview.widget.CardView

/**
 * A CardView whose corners can be rounded one by one. The apply* calls pick the rounded corners;
 * the card is then drawn with its radius on those corners only and square on the others.
 */
class HcOptRoundCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private var topLeft = true
    private var topRight = true
    private var bottomLeft = true
    private var bottomRight = true
    private var backgroundColorValue: Int = cardBackgroundColor.defaultColor
    private var shaped = false

    /** Rounds the corners given, squares the others. */
    fun applyCorners(topLeft: Boolean, topRight: Boolean, bottomLeft: Boolean, bottomRight: Boolean) {
        this.topLeft = topLeft
        this.topRight = topRight
        this.bottomLeft = bottomLeft
        this.bottomRight = bottomRight
        updateCorners()
    }

    /** Draws the card with the corners chosen last (all four by default). */
    fun applyCorners() = updateCorners()

    /** All four corners rounded. */
    fun applyStyle() = applyCorners(true, true, true, true)

    /** First card of a group: rounded on top only. */
    fun applyTopStyle() = applyCorners(true, true, false, false)

    /** Card inside a group: no rounded corners. */
    fun applyMiddleStyle() = applyCorners(false, false, false, false)

    /** Last card of a group: rounded at the bottom only. */
    fun applyBottomStyle() = applyCorners(false, false, true, true)

    fun applyRadius() = updateCorners()

    fun applyCardStyle() = updateCorners()

    fun updateCardSettings() = updateCorners()

    fun updateCorners() {
        shaped = true
        val r = radius
        val tl = if (topLeft) r else 0f
        val tr = if (topRight) r else 0f
        val br = if (bottomRight) r else 0f
        val bl = if (bottomLeft) r else 0f
        background = GradientDrawable().apply {
            setColor(backgroundColorValue)
            cornerRadii = floatArrayOf(tl, tl, tr, tr, br, br, bl, bl)
        }
        outlineProvider = ViewOutlineProvider.BACKGROUND
        clipToOutline = true
    }

    fun setRadius(radius: Int) = setRadius(radius.toFloat())

    override fun setRadius(radius: Float) {
        super.setRadius(radius)
        if (shaped) updateCorners()
    }

    override fun setCardBackgroundColor(color: Int) {
        backgroundColorValue = color
        super.setCardBackgroundColor(color)
        if (shaped) updateCorners()
    }

    override fun setCardBackgroundColor(color: ColorStateList?) {
        backgroundColorValue = color?.defaultColor ?: Color.TRANSPARENT
        super.setCardBackgroundColor(color)
        if (shaped) updateCorners()
    }
}
