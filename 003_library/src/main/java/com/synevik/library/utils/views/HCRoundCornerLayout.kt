/*
 * Clips everything its children draw to a rectangle whose corners are each rounded or square, with
 * one shared radius. The corner flags and radius are read from XML attributes during construction.
 * Later, setCorners and the radius setter change them, and both call invalidate. dispatchDraw
 * rebuilds the clip path on every draw from the current flags and radius, so changes take effect
 * on the next frame.
 */
package com.synevik.library.utils.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import com.synevik.library.R

/**
 * A layout that clips its children to rounded corners.
 */
internal class HCRoundCornerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    enum class PositionState {
        TOP,
        CENTER,
        BOTTOM
    }

    private var topLeftEnabled = true
    private var topRightEnabled = true
    private var bottomLeftEnabled = true
    private var bottomRightEnabled = true
    /**
     * The radius is in pixels and is used for both axes of every enabled corner. The 10.0f default
     * is replaced in init by the attribute value or by 10 dp converted to pixels.
     */
    var radius = 10.0f
        set(value) {
            field = value
            invalidate()
        }

    init {
        setupAttributes(attrs)
    }

    private fun toPixels(dip: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.displayMetrics)
    }

    private fun setupAttributes(attrs: AttributeSet?) {
        // The fallback is 10 dp in pixels; at density 2.0 it is 20 px.
        val defRadius = toPixels(10f)
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.HCRoundCornerLayout)
        radius = attributes.getDimension(R.styleable.HCRoundCornerLayout_hc_cornerRadius, defRadius)

        // Get corner radius attributes
        if (attributes.hasValue(R.styleable.HCRoundCornerLayout_hc_topEnabled)) {
            // When hc_topEnabled is present, it sets both top corners and the per-corner top
            // attributes are ignored.
            val allTop = attributes.getBoolean(R.styleable.HCRoundCornerLayout_hc_topEnabled, true)
            topLeftEnabled = allTop
            topRightEnabled = allTop
        } else {
            // Without the group attribute, each top corner is read on its own and is rounded by
            // default.
            topLeftEnabled =
                attributes.getBoolean(R.styleable.HCRoundCornerLayout_hc_topLeftEnabled, true)
            topRightEnabled =
                attributes.getBoolean(R.styleable.HCRoundCornerLayout_hc_topRightEnabled, true)
        }
        // The bottom corners follow the same rule: the group attribute wins over the per-corner
        // attributes.
        if (attributes.hasValue(R.styleable.HCRoundCornerLayout_hc_bottomEnabled)) {
            val allBottom =
                attributes.getBoolean(R.styleable.HCRoundCornerLayout_hc_bottomEnabled, true)
            bottomLeftEnabled = allBottom
            bottomRightEnabled = allBottom
        } else {
            bottomLeftEnabled =
                attributes.getBoolean(R.styleable.HCRoundCornerLayout_hc_bottomLeftEnabled, true)
            bottomRightEnabled =
                attributes.getBoolean(R.styleable.HCRoundCornerLayout_hc_bottomRightEnabled, true)
        }
        // Recycling releases the TypedArray, so it must come after every read.
        attributes.recycle()
    }

    override fun dispatchDraw(canvas: Canvas) {
        val save = canvas.save()
        val path = Path()
        // The clip bounds come from the canvas size.
        val rect = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        // Radii are x,y pairs in clockwise order: top-left, top-right, bottom-right, bottom-left.
        // With only the top corners enabled and radius 20, this gives [20,20,20,20,0,0,0,0].
        val radii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        if (topLeftEnabled) {
            radii[0] = radius
            radii[1] = radius
        }
        if (topRightEnabled) {
            radii[2] = radius
            radii[3] = radius
        }
        if (bottomRightEnabled) {
            radii[4] = radius
            radii[5] = radius
        }
        if (bottomLeftEnabled) {
            radii[6] = radius
            radii[7] = radius
        }
        path.addRoundRect(rect, radii, Path.Direction.CW)
        // The clip is applied before children draw, so their content is cut at the rounded edges.
        canvas.clipPath(path)
        // Any exception from drawing children is printed and not rethrown.
        try {
            super.dispatchDraw(canvas)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Restoring in finally removes the clip even when child drawing throws.
            canvas.restoreToCount(save)
        }
    }

    /**
     * Sets all four corner flags in one call and leaves the radius unchanged.
     */
    fun setCorners(
        topLeftEnabled: Boolean,
        topRightEnabled: Boolean,
        bottomLeftEnabled: Boolean,
        bottomRightEnabled: Boolean
    ) {
        this.topLeftEnabled = topLeftEnabled
        this.topRightEnabled = topRightEnabled
        this.bottomLeftEnabled = bottomLeftEnabled
        this.bottomRightEnabled = bottomRightEnabled
        invalidate()
    }

    companion object
}
