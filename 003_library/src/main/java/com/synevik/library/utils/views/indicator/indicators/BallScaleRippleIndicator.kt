/*
 * Reuses BallScaleIndicator's circle as an outlined ring. draw switches the paint to stroke style
 * and then delegates to the parent. Its own animators grow the scale from 0 to 1 while the alpha
 * rises from 0 to 255, writing the inherited private fields through setScale and setAlpha.
 */
package com.synevik.library.utils.views.indicator.indicators

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.view.animation.LinearInterpolator

class BallScaleRippleIndicator(strokeWidth: Float) : BallScaleIndicator(strokeWidth) {

    private fun updateScale(
        indicatorRipple: BallScaleRippleIndicator,
        valueAnimator: ValueAnimator
    ) {
        // scale is private in the parent, so it can only be written through the setter.
        indicatorRipple.setScale(valueAnimator.animatedValue as Float)
        indicatorRipple.postInvalidate()
    }

    private fun updateAlpha(
        indicatorRipple: BallScaleRippleIndicator,
        valueAnimator: ValueAnimator
    ) {
        indicatorRipple.setAlpha(valueAnimator.animatedValue as Int)
        indicatorRipple.postInvalidate()
    }

    override fun draw(canvas: Canvas, paint: Paint) {
        // The style is set before super.draw so the parent's drawCircle strokes instead of
        // filling; the setting stays on the paint afterwards.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        super.draw(canvas, paint)
    }

    override fun createAnimators(): ArrayList<ValueAnimator> {
        val animators = ArrayList<ValueAnimator>()
        var scaleAnim = ValueAnimator.ofFloat(0f, 1f)
        scaleAnim.interpolator = LinearInterpolator()
        scaleAnim.duration = 1000
        scaleAnim.repeatCount = ValueAnimator.INFINITE
        addUpdateListener(scaleAnim) { valueAnimator ->
            updateScale(
                this,
                valueAnimator
            )
        }

        // This runs the opposite way to the parent's fade, so the ring is faint while small and
        // opaque at full size; halfway it is half size at about alpha 127.
        var alphaAnim = ValueAnimator.ofInt(0, 255)
        alphaAnim.interpolator = LinearInterpolator()
        alphaAnim.duration = 1000
        alphaAnim.repeatCount = ValueAnimator.INFINITE
        addUpdateListener(alphaAnim) { valueAnimator ->
            updateAlpha(
                this,
                valueAnimator
            )
        }


        animators.add(scaleAnim)
        animators.add(alphaAnim)
        return animators
    }
}
