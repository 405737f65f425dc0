// Stands in for PhotoView (com.github.chrisbanes.photoview), which no Maven registry serves under
// this package: an image view the user zooms by pinching or double-tapping and pans by dragging;
// a single tap is its click.
package com.github.chrisbanes.photoview

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * Pinch or double tap zooms the fitted image, a drag pans it and a single tap clicks; unlike the
 * library's PhotoView, a fling does not carry the image on after a drag.
 */
open class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val zoom = Matrix()
    private var scale = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomBy(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapConfirmed(e: MotionEvent) = performClick()

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Double tap toggles between 1x and 2.5x only, while the library's PhotoView steps
            // through minimum, medium and maximum scale, by default 1, 1.75 and 3.
            zoomBy((if (scale > MIN_SCALE) MIN_SCALE else MID_SCALE) / scale, e.x, e.y)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            if (scale <= MIN_SCALE) return false
            zoom.postTranslate(-dx, -dy)
            apply()
            return true
        }
    })

    private fun zoomBy(factor: Float, x: Float, y: Float) {
        val f = (scale * factor).coerceIn(MIN_SCALE, MAX_SCALE) / scale
        scale *= f
        zoom.postScale(f, f, x, y)
        apply()
    }

    /** Applies the zoom over the fitted image and keeps the image from leaving the view. */
    private fun apply() {
        val d = drawable ?: return
        val base = Matrix().apply {
            setRectToRect(
                RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                Matrix.ScaleToFit.CENTER
            )
        }
        val r = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        Matrix(base).apply { postConcat(zoom) }.mapRect(r)
        val dx = if (r.width() <= width) (width - r.width()) / 2 - r.left else (-r.left).coerceAtMost(0f).coerceAtLeast(width - r.right)
        val dy = if (r.height() <= height) (height - r.height()) / 2 - r.top else (-r.top).coerceAtMost(0f).coerceAtLeast(height - r.bottom)
        zoom.postTranslate(dx, dy)
        scaleType = ScaleType.MATRIX
        imageMatrix = Matrix(base).apply { postConcat(zoom) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) gestureDetector.onTouchEvent(event)
        return true
    }

    override fun setImageDrawable(drawable: android.graphics.drawable.Drawable?) {
        super.setImageDrawable(drawable)
        // The super constructor sets an image before this class's fields exist.
        @Suppress("SENSELESS_COMPARISON")
        if (zoom == null) return
        // A new image starts unzoomed, fitted to the view.
        zoom.reset()
        scale = MIN_SCALE
        scaleType = ScaleType.FIT_CENTER
    }

    private companion object {
        const val MIN_SCALE = 1f
        const val MID_SCALE = 2.5f
        const val MAX_SCALE = 5f
    }
}
