// Stands in for DrawableBuilder of the drawabletoolbox library (top.defaults), which no Maven
// registry serves: builds a GradientDrawable shape, optionally wrapped in a RippleDrawable.
package top.defaults.drawabletoolbox

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable

class DrawableBuilder {
    private var shape = GradientDrawable.RECTANGLE
    private var size: Int? = null
    private var strokeWidth = 0f
    private var strokeColor = Color.TRANSPARENT
    private var dashWidth = 0f
    private var dashGap = 0f
    private var solidColor: Int? = null
    private var cornerRadius = 0f
    private val radii = FloatArray(4) { Float.NaN } // top-left, top-right, bottom-right, bottom-left
    private var ripple = false
    private var rippleColor: Int? = null
    private var gradient = false
    private var linearGradient = true
    private var angle = 0
    private var gradientColors: IntArray? = null
    private var baseDrawable: Drawable? = null

    fun rectangle() = apply { shape = GradientDrawable.RECTANGLE }
    fun oval() = apply { shape = GradientDrawable.OVAL }
    fun size(size: Number) = apply { this.size = size.toInt() }
    fun strokeWidth(width: Number) = apply { strokeWidth = width.toFloat() }
    fun strokeColor(color: Int) = apply { strokeColor = color }
    fun dashWidth(width: Number) = apply { dashWidth = width.toFloat() }
    fun dashGap(gap: Number) = apply { dashGap = gap.toFloat() }
    fun solidColor(color: Int) = apply { solidColor = color }
    fun cornerRadius(radius: Number) = apply { cornerRadius = radius.toFloat() }
    fun topLeftRadius(radius: Number) = apply { radii[0] = radius.toFloat() }
    fun topRightRadius(radius: Number) = apply { radii[1] = radius.toFloat() }
    fun bottomRightRadius(radius: Number) = apply { radii[2] = radius.toFloat() }
    fun bottomLeftRadius(radius: Number) = apply { radii[3] = radius.toFloat() }
    fun ripple(ripple: Boolean) = apply { this.ripple = ripple }
    /** The ripple colour; the ripple itself is drawn only after ripple(true). */
    fun rippleColor(color: Int) = apply { rippleColor = color }
    fun gradient(gradient: Boolean) = apply { this.gradient = gradient }
    fun linearGradient() = apply { linearGradient = true; gradient = true }
    /** Gradient direction in degrees, a multiple of 45: 0 runs left to right, 90 bottom to top, 270 top to bottom. */
    fun angle(angle: Int) = apply { this.angle = angle }
    fun gradientColors(startColor: Int, endColor: Int, centerColor: Int? = null) = apply {
        gradientColors = if (centerColor == null) intArrayOf(startColor, endColor) else intArrayOf(startColor, centerColor, endColor)
    }
    /** A drawable to build on: with no shape settings given, it is the result. */
    fun baseDrawable(drawable: Drawable) = apply { baseDrawable = drawable }

    fun build(): Drawable {
        val content = baseDrawable ?: GradientDrawable().also { d ->
            d.shape = shape
            size?.let { d.setSize(it, it) }
            if (gradient && gradientColors != null) {
                d.gradientType = if (linearGradient) GradientDrawable.LINEAR_GRADIENT else GradientDrawable.RADIAL_GRADIENT
                d.orientation = orientation(angle)
                d.colors = gradientColors
            } else {
                d.setColor(solidColor ?: Color.TRANSPARENT)
            }
            if (strokeWidth > 0f) d.setStroke(strokeWidth.toInt(), strokeColor, dashWidth, dashGap)
            if (radii.any { !it.isNaN() }) {
                val r = radii.map { if (it.isNaN()) cornerRadius else it }
                d.cornerRadii = floatArrayOf(r[0], r[0], r[1], r[1], r[2], r[2], r[3], r[3])
            } else if (cornerRadius > 0f) {
                d.cornerRadius = cornerRadius
            }
        }
        val color = rippleColor
        if (!ripple || color == null) return content
        val mask = GradientDrawable().apply {
            this.shape = this@DrawableBuilder.shape
            setColor(Color.WHITE)
            if (cornerRadius > 0f) this.cornerRadius = this@DrawableBuilder.cornerRadius
        }
        return RippleDrawable(ColorStateList.valueOf(color), content, mask)
    }

    private fun orientation(angle: Int): GradientDrawable.Orientation = when (((angle % 360) + 360) % 360 / 45) {
        0 -> GradientDrawable.Orientation.LEFT_RIGHT
        1 -> GradientDrawable.Orientation.BL_TR
        2 -> GradientDrawable.Orientation.BOTTOM_TOP
        3 -> GradientDrawable.Orientation.BR_TL
        4 -> GradientDrawable.Orientation.RIGHT_LEFT
        5 -> GradientDrawable.Orientation.TR_BL
        6 -> GradientDrawable.Orientation.TOP_BOTTOM
        else -> GradientDrawable.Orientation.TL_BR
    }
}
