/*
 * Lets the user drag a view sideways, and if it is released far enough or flung fast enough,
 * slides it off, fades it out, collapses its height and then reports the dismissal. onTouch keeps
 * its state across one gesture. ACTION_DOWN creates a VelocityTracker only when the callbacks
 * allow dismissal, and MOVE, UP and CANCEL do nothing without that tracker. MOVE detects a
 * horizontal swipe and moves and fades the view. UP decides between dismissing and springing back,
 * and both UP and CANCEL recycle the tracker and reset the drag fields.
 */
package com.synevik.library.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import com.synevik.library.R
import kotlin.math.abs

/**
 * Touch listener that dismisses a view with a horizontal swipe or fling.
 */
class HcSwipeDismissTouchListener(
    private val view: View,
    private val token: Any,
    private val callbacks: DismissCallbacks
) : View.OnTouchListener {

    /**
     * The token is passed back to both callbacks unchanged, so one callback object can serve
     * several listeners.
     */
    interface DismissCallbacks {
        /**
         * Called to determine whether the view can be dismissed.
         */
        fun onCanDismiss(token: Any): Boolean

        /**
         * Called when the user has indicated they would like to dismiss the view.
         *
         * @param view  The originating [View].
         * @param token The token passed to this object's constructor.
         */
        fun onDismiss(view: View, token: Any)
    }

    // Cached ViewConfiguration and system-wide constant values
    private val touchSlop: Int = ViewConfiguration.get(view.context).scaledTouchSlop
    /**
     * The system minimum fling speed is scaled by 16, so slow flicks do not count as a dismissal
     * fling.
     */
    private val minFlingVelocity: Int =
        ViewConfiguration.get(view.context).scaledMinimumFlingVelocity * 16
    private val maxFlingVelocity: Int =
        ViewConfiguration.get(view.context).scaledMaximumFlingVelocity
    /**
     * This one duration is used for the slide-out, the spring-back and the height collapse.
     */
    private val animationDuration: Long =
        view.context.resources.getInteger(R.integer.hc_dialogplus_animation_default_duration).toLong()

    // Swipe state
    private var viewWidth = 1
    private var downX = 0f
    private var downY = 0f
    private var swiping = false
    /**
     * Holds +touchSlop or -touchSlop and is subtracted from the drag distance, so the view moves
     * from where the slop was crossed instead of jumping. With slop 8, a deltaX of 20 gives a
     * translation of 12.
     */
    private var swipeDirection = 0
    private var velocityTracker: VelocityTracker?
    private var translationX = 0f

    /**
     * Runs after the slide-out ends. It shrinks the layout height from its current value to 1
     * pixel frame by frame, so the views around it close the gap.
     */
    private fun animateDismiss() {
        val lp = view.layoutParams
        val originalHeight = view.height

        val animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationDuration)

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // onDismiss runs before the view is restored to full alpha, zero translation and
                // its original height.
                callbacks.onDismiss(view, token)

                // Reset view presentation
                view.alpha = 1f
                view.translationX = 0f
                lp.height = originalHeight
                view.layoutParams = lp
            }
        })

        animator.addUpdateListener { valueAnimator ->
            lp.height = (valueAnimator.animatedValue as Int)
            view.layoutParams = lp
        }

        animator.start()
    }

    init {
        velocityTracker = null
    }

    override fun onTouch(v: View, motionEvent: MotionEvent): Boolean {
        motionEvent.offsetLocation(translationX, 0f)

        // Width is read lazily because the view may not be laid out when the listener is built.
        // While it stays below 2 (the initial 1, or 0 before layout), it is read again on each
        // event.
        if (viewWidth < 2) viewWidth = view.width

        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = motionEvent.rawX
                downY = motionEvent.rawY
                val canDismiss = callbacks.onCanDismiss(token)

                if (canDismiss) {
                    velocityTracker = VelocityTracker.obtain()
                    velocityTracker?.addMovement(motionEvent)
                }

                // Returning false ignores the gesture: no tracker exists, so the MOVE, UP and
                // CANCEL branches return false at once.
                return canDismiss
            }

            MotionEvent.ACTION_UP -> {
                val tracker = velocityTracker ?: return false

                // Compute position and speed
                val deltaX = motionEvent.rawX - downX
                tracker.addMovement(motionEvent)
                tracker.computeCurrentVelocity(1000) // pixels per second
                val velocityX = tracker.xVelocity
                val absVelocityX = abs(velocityX)
                val absVelocityY = abs(tracker.yVelocity)

                var dismiss = false
                var dismissRight = false

                // Distance beyond 50%
                if (abs(deltaX) > viewWidth / 2 && swiping) {
                    // Distance rule uses integer half-width: with width 400, a deltaX of -250
                    // exceeds 200, so the view is dismissed to the left.
                    dismiss = true
                    dismissRight = deltaX > 0f
                }
                // Fling condition
                else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                    && absVelocityY < absVelocityX
                    && absVelocityY < absVelocityX && swiping
                ) {

                    val dismissSwipe = velocityX < 0f
                    val dismissDirection = deltaX < 0f

                    // A fling dismisses only when its direction matches the drag. If the view is
                    // dragged right (deltaX 50) but flung left (velocityX -3000), the two flags
                    // differ and the view springs back.
                    dismiss = dismissSwipe == dismissDirection

                    dismissRight = tracker.xVelocity > 0f
                }

                // Handle dismiss case
                if (dismiss) {
                    // Slides the view off by its full width in the chosen direction while fading
                    // it, then collapses it.
                    view.animate()
                        .translationX(if (dismissRight) viewWidth.toFloat() else -viewWidth.toFloat())
                        .alpha(0f)
                        .setDuration(animationDuration)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                animateDismiss()
                            }
                        })
                } else if (swiping) {
                    view.animate()
                        .translationX(0f)
                        .alpha(1f)
                        .setDuration(animationDuration)
                        .setListener(null)
                }

                // Reset state
                tracker.recycle()
                velocityTracker = null
                translationX = 0f
                downX = 0f
                downY = 0f
                swiping = false
            }

            MotionEvent.ACTION_MOVE -> {
                val tracker = velocityTracker ?: return false

                tracker.addMovement(motionEvent)
                val deltaX = motionEvent.rawX - downX
                val deltaY = motionEvent.rawY - downY

                // Checked on every MOVE: the view starts swiping once horizontal travel passes the
                // slop and vertical travel is under half of it. With slop 8, deltaX 30 and deltaY
                // 10, 10 < 15 starts a swipe.
                if (abs(deltaX) > touchSlop && abs(deltaY) < abs(deltaX) / 2) {
                    swiping = true
                    swipeDirection = if (deltaX > 0) touchSlop else -touchSlop
                    // Stops parent views from taking over the gesture once the swipe has begun.
                    view.parent.requestDisallowInterceptTouchEvent(true)

                    // Cancel the view's pressed state
                    val cancelEvent = MotionEvent.obtain(motionEvent)
                    // The pointer index bits are copied into the cancel action, and the original
                    // event is left unchanged.
                    cancelEvent.action =
                        MotionEvent.ACTION_CANCEL or (motionEvent.actionIndex shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    view.onTouchEvent(cancelEvent)
                    cancelEvent.recycle()
                }

                if (swiping) {
                    translationX = deltaX
                    view.translationX = deltaX - swipeDirection
                    // Fades the view linearly, reaching zero at half the width: with width 400, a
                    // drag of 100 gives alpha 0.5, and 200 or more gives 0.
                    view.alpha = (1f - 2f * abs(deltaX) / viewWidth)
                        .coerceAtMost(1f)
                        .coerceAtLeast(0f)

                    // Consumes MOVE events only while swiping. Other MOVE events fall through and
                    // return false.
                    return true
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                val tracker = velocityTracker ?: return false

                // A cancelled gesture always springs the view back, even if no swipe had started.
                view.animate()
                    .translationX(0f)
                    .alpha(1f)
                    .setDuration(animationDuration)
                    .setListener(null)

                // Reset state
                tracker.recycle()
                velocityTracker = null
                translationX = 0f
                downX = 0f
                downY = 0f
                swiping = false
            }
        }

        // UP, CANCEL and non-swiping MOVE events all return false here, leaving them to the view's
        // own handling.
        return false
    }

}
