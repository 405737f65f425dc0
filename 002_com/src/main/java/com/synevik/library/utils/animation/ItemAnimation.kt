package com.synevik.library.utils.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Show and hide animations of the 002 views. animate types: 0 fades the view in, 1 slides it up
 * into place, 2 fades it out and leaves it GONE. position staggers items by one duration each.
 */
object ItemAnimation {

    private const val DURATION = 200L

    interface AnimListener {
        fun onFinish()
    }

    fun showScaleUP(view: View, listener: AnimListener?) = scale(view, 0f, 1f, listener)

    /** The view keeps its visibility; the listener decides what happens at the end. */
    fun showScaleDown(view: View, listener: AnimListener?) = scale(view, view.scaleX, 0f, listener)

    fun animate(view: View, position: Int, type: Int) {
        val animator = view.animate().setStartDelay(position * DURATION).setDuration(DURATION)
        when (type) {
            2 -> animator.alpha(0f).setListener(endListener { view.visibility = View.GONE })
            else -> {
                view.visibility = View.VISIBLE
                view.alpha = 0f
                if (type == 1) view.translationY = view.height.toFloat().coerceAtLeast(DURATION.toFloat())
                animator.alpha(1f).translationY(0f).setListener(null)
            }
        }
        animator.start()
    }

    private fun scale(view: View, from: Float, to: Float, listener: AnimListener?) {
        view.scaleX = from
        view.scaleY = from
        view.animate().scaleX(to).scaleY(to).setDuration(DURATION)
            .setListener(endListener { listener?.onFinish() }).start()
    }

    private fun endListener(action: () -> Unit) = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) = action()
    }
}
