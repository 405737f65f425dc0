/*
 * Draws one circle centred in the indicator that shrinks toward its middle and fades, driven by
 * two looping one-second linear animators. One animator moves scale from 0 to 1 and the other
 * moves alpha from 255 to 0. Their update listeners write the scale and alpha fields and call
 * postInvalidate, and draw reads those fields on each pass.
 */
package com.synevik.library.utils.views.indicator.indicators

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.view.animation.LinearInterpolator
import com.synevik.library.utils.views.indicator.Indicator

open class BallScaleIndicator(protected val strokeWidth: Float) : Indicator() {

    /**
     * Factor applied about the centre in draw; it holds 1f until the scale animator runs, then
     * stays in 0..1.
     */
    private var scale: Float = 1f
    private var alpha: Int = 255

    /**
     * The fields are private, so BallScaleRippleIndicator writes them through this setter and
     * setAlpha.
     */
    fun setScale(scale: Float) {
        this.scale = scale
    }

    fun setAlpha(alpha: Int) {
        this.alpha = alpha
    }

    private fun updateScale(
        ballScaleIndicator: BallScaleIndicator,
        valueAnimator: ValueAnimator
    ) {
        // The cast matches scaleAnim, which is built with ofFloat, so animatedValue is a Float.
        ballScaleIndicator.scale = valueAnimator.animatedValue as Float
        ballScaleIndicator.postInvalidate()
    }

    private fun updateAlpha(
        ballScaleIndicator: BallScaleIndicator,
        valueAnimator: ValueAnimator
    ) {
        // The cast matches alphaAnim, which is built with ofInt.
        ballScaleIndicator.alpha = valueAnimator.animatedValue as Int
        ballScaleIndicator.postInvalidate()
    }

    override fun draw(canvas: Canvas, paint: Paint) {
        val radius: Float = strokeWidth

        paint.alpha = alpha
        // Scaling about the centre keeps the circle centred as it grows.
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f)
        paint.alpha = alpha

        // With width 100 and strokeWidth 4 the radius is 46 before scaling, so at scale 0.5 it is
        // drawn at 23.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2 - radius, paint)
    }

    /**
     * Both animators share duration, interpolator and repeat with no delay, so they stay in step:
     * halfway through a cycle the circle is half size at about alpha 127.
     */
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

        var alphaAnim = ValueAnimator.ofInt(255, 0)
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
