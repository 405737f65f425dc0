package com.synevik.library.utils.views.indicator

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

/**
 * One loading animation drawn by AVLoadingIndicatorView. A subclass draws a frame in draw(canvas,
 * paint) within getWidth() x getHeight() and builds its animators in createAnimators(); the
 * animators' update listeners change its fields and call postInvalidate().
 */
abstract class Indicator {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }
    private val bounds = Rect()
    private val updateListeners = HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener>()
    private var animators: ArrayList<ValueAnimator>? = null
    internal var view: View? = null

    var color: Int
        get() = paint.color
        set(value) {
            paint.color = value
            postInvalidate()
        }

    val isRunning: Boolean
        get() = animators?.any { it.isStarted } == true

    abstract fun draw(canvas: Canvas, paint: Paint)

    abstract fun createAnimators(): ArrayList<ValueAnimator>

    fun getWidth(): Int = bounds.width()

    fun getHeight(): Int = bounds.height()

    fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        bounds.set(left, top, right, bottom)
    }

    fun postInvalidate() {
        view?.postInvalidate()
    }

    /** The listener is attached when the animators start and removed when they stop. */
    fun addUpdateListener(animator: ValueAnimator, listener: ValueAnimator.AnimatorUpdateListener) {
        updateListeners[animator] = listener
    }

    fun draw(canvas: Canvas) {
        val count = canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        draw(canvas, paint)
        canvas.restoreToCount(count)
    }

    fun start() {
        val list = animators ?: createAnimators().also { animators = it }
        if (isRunning) return
        list.forEach { animator ->
            updateListeners[animator]?.let { animator.addUpdateListener(it) }
            animator.start()
        }
    }

    fun stop() {
        animators?.forEach { animator ->
            animator.removeAllUpdateListeners()
            animator.end()
        }
    }
}
