/*
 * Draws three concentric circles, each with its own scale and alpha slot. Three pairs of looping
 * one-second animators start 0, 200 and 400 ms apart, so the rings grow and fade in staggered
 * waves. Each listener writes only its ring's slot, and draw reads all three slots on every pass.
 */
package com.synevik.library.utils.views.indicator.indicators

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.view.animation.LinearInterpolator
import com.synevik.library.utils.views.indicator.Indicator

class BallScaleMultipleIndicator(private val circleSpacing: Float) : Indicator() {

    /**
     * Each array holds one entry per ring, indexed 0..2 to match both loops, so the size must stay
     * three.
     */
    private var scales: FloatArray = floatArrayOf(1f, 1f, 1f)
    private var alphas: IntArray = intArrayOf(255, 255, 255)

    private fun updateScale(
        ballScaleMultipleIndicator: BallScaleMultipleIndicator,
        index: Int,
        valueAnimator: ValueAnimator
    ) {
        // The index comes from the loop in createAnimators, so each animator only ever touches its
        // own ring.
        ballScaleMultipleIndicator.scales[index] = valueAnimator.animatedValue as Float
        ballScaleMultipleIndicator.postInvalidate()
    }

    private fun updateAlpha(
        ballScaleMultipleIndicator: BallScaleMultipleIndicator,
        index: Int,
        valueAnimator: ValueAnimator
    ) {
        ballScaleMultipleIndicator.alphas[index] = valueAnimator.animatedValue as Int
        ballScaleMultipleIndicator.postInvalidate()
    }

    override fun draw(canvas: Canvas, paint: Paint) {
        val radius: Float = circleSpacing
        for (i in 0..2) {
            paint.alpha = alphas[i]
            // save and restore keep each ring's scale from compounding onto the next ring.
            canvas.save()
            canvas.scale(scales[i], scales[i], getWidth() / 2f, getHeight() / 2f)
            // All rings share radius width/2 minus circleSpacing and differ only by scale and
            // alpha.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2 - radius, paint)
            canvas.restore()
        }
    }

    override fun createAnimators(): ArrayList<ValueAnimator> {
        val animators = ArrayList<ValueAnimator>()
        // Offsets in milliseconds, one per ring.
        val delays = longArrayOf(0, 200, 400)

        var scaleAnim: ValueAnimator
        var alphaAnim: ValueAnimator

        for(i in 0 until 3) {

            scaleAnim = ValueAnimator.ofFloat(0f, 1f)
            scaleAnim.interpolator = LinearInterpolator()
            scaleAnim.duration = 1000
            scaleAnim.repeatCount = ValueAnimator.INFINITE
            // Kotlin gives each loop pass a fresh i, so each closure keeps its own ring index.
            addUpdateListener(scaleAnim) { valueAnimator ->
                updateScale(this, i, valueAnimator)
            }
            // startDelay applies only before the first run, so the 200 ms offsets carry across
            // every repeat.
            scaleAnim.startDelay = delays[i]

            alphaAnim = ValueAnimator.ofInt(255, 0)
            alphaAnim.interpolator = LinearInterpolator()
            alphaAnim.duration = 1000
            alphaAnim.repeatCount = ValueAnimator.INFINITE
            addUpdateListener(alphaAnim) { valueAnimator ->
                updateAlpha(this, i, valueAnimator)
            }
            alphaAnim.startDelay = delays[i]

            // The list is ordered scale then alpha for ring 0, then ring 1, then ring 2.
            animators.add(scaleAnim)
            animators.add(alphaAnim)
        }

        return animators
    }
}
