/*
 * Hosts an Indicator and ties its animation to the view's life. The indicator gets this view as
 * its redraw target, and its bounds follow the padded size. It is started when the view is
 * attached and visible, and stopped on detach or when it stops being visible. setIndicator swaps
 * it in place, while show and hide switch visibility at once and the smooth variants fade alpha
 * over FADE_DURATION ms.
 */
package com.synevik.library.utils.views.indicator

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.synevik.library.utils.views.indicator.indicators.BallScaleMultipleIndicator

/**
 * Loading view that draws and animates an Indicator (BallScaleMultipleIndicator unless set) while
 * it is visible and attached.
 */
class AVLoadingIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var indicator: Indicator = BallScaleMultipleIndicator(0f)
        private set

    fun setIndicator(indicator: Indicator) {
        this.indicator.stop()
        this.indicator.view = null
        // The also block runs before the assignment, so this.indicator in it is still the old
        // indicator and its color passes to the new one.
        this.indicator = indicator.also { it.color = this.indicator.color }
        indicator.view = this
        updateBounds()
        // isShown also requires every ancestor to be visible, so a swap inside a hidden parent
        // does not start the animators.
        if (isShown && isAttachedToWindow) indicator.start()
        invalidate()
    }

    init {
        indicator.view = this
    }

    fun setIndicatorColor(color: Int) {
        indicator.color = color
    }

    fun show() {
        animate().cancel()
        alpha = 1f
        visibility = VISIBLE
    }

    fun hide() {
        animate().cancel()
        visibility = GONE
    }

    /** Fades in from transparent. */
    fun smoothToShow() {
        animate().cancel()
        // Alpha is zeroed only when not already visible, so calling this mid-fade or while shown
        // continues from the current alpha instead of flashing.
        if (visibility != VISIBLE) alpha = 0f
        visibility = VISIBLE
        // animate() returns the same animator each time, so this clears the end action that
        // smoothToHide set, which would otherwise hide the view after fading in.
        animate().alpha(1f).setDuration(FADE_DURATION).withEndAction(null).start()
    }

    /** Fades out, then leaves the view GONE. */
    fun smoothToHide() {
        animate().cancel()
        // Alpha is restored to 1 once hidden, so a later plain visibility change shows the view
        // opaque.
        animate().alpha(0f).setDuration(FADE_DURATION).withEndAction {
            visibility = GONE
            alpha = 1f
        }.start()
    }

    fun showSmoothly() = smoothToShow()

    fun hideSmoothly() = smoothToHide()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBounds()
    }

    private fun updateBounds() {
        // Gives the content box, e.g. 100x100 with padding 8 becomes (8, 8, 92, 92).
        indicator.setBounds(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        indicator.draw(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == VISIBLE) indicator.start()
    }

    override fun onDetachedFromWindow() {
        // Stopped before super so the animators no longer post redraws to a detached view.
        indicator.stop()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Called from View's constructor before the indicator field is set.
        @Suppress("SENSELESS_COMPARISON")
        if (indicator == null) return
        if (visibility == VISIBLE && isAttachedToWindow) indicator.start() else indicator.stop()
    }

    companion object {
        private const val FADE_DURATION = 200L
    }
}
