/*
 * Draws a single round-capped arc of 3dp stroke inside the padded area, with its sweep
 * proportional to progress.
 */
package com.synevik.library.utils.views.progressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring that fills clockwise from the top as progress goes from 0 to 100. */
class HCCircularProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 3 * resources.displayMetrics.density
        color = Color.WHITE
    }
    private val oval = RectF()

    /** Percent, kept within 0..100. */
    var progress: Float = 0f
        set(value) {
            // Out-of-range values are clamped, e.g. 150 becomes 100 and -5 becomes 0, so the sweep
            // never passes a full turn or runs backwards.
            field = value.coerceIn(0f, MAX)
            invalidate()
        }

    var color: Int
        get() = paint.color
        set(value) {
            paint.color = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke straddles the path, so insetting by half its width keeps the whole ring
        // within the padding box.
        val inset = paint.strokeWidth / 2
        oval.set(
            paddingLeft + inset,
            paddingTop + inset,
            width - paddingRight - inset,
            height - paddingBottom - inset
        )
        // -90 starts at twelve o'clock. With progress 25 the sweep is 360 * 25 / 100 = 90 degrees,
        // ending at three o'clock.
        canvas.drawArc(oval, -90f, 360f * progress / MAX, false, paint)
    }

    companion object {
        private const val MAX = 100f
    }
}
