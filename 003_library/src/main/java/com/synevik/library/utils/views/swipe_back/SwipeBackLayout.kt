/*
 * Routes touches through a ViewDragHelper that moves the first child. In EDGE mode only a drag
 * begun at the left edge captures it, while in VERTICAL and HORIZONTAL mode any drag on it does.
 * While the child moves, the callback records the edge it heads toward and reports progress. On
 * release it either finishes or settles back, and computeScroll drives that settle frame by frame.
 */
package com.synevik.library.utils.views.swipe_back

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

/**
 * Lets the user drag its first child away (vertically, horizontally, or from the left edge).
 * Dropped past the finish anchor (a quarter of the layout) or flung, the child leaves the screen
 * and the listener's onSwipeBack is called; otherwise it settles back.
 */
class SwipeBackLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    enum class DragEdge { LEFT, TOP, RIGHT, BOTTOM }

    enum class DragDirectMode { EDGE, VERTICAL, HORIZONTAL }

    interface SwipeBackListener {
        /**
         * fractionAnchor: drag distance over the finish anchor (0..1); fractionScreen: drag
         * distance over the layout size (0..1).
         */
        fun onSwipeProgress(fractionAnchor: Float, fractionScreen: Float)

        fun onSwipeBack(dragEdge: DragEdge)
    }

    private var dragDirectMode = DragDirectMode.EDGE
    private var listener: SwipeBackListener? = null
    /**
     * TOP until the child first moves, and from then on the edge of the last position change.
     */
    private var dragEdge = DragEdge.TOP
    /**
     * Left-edge tracking matches the default EDGE mode, and setDragDirectMode keeps it in step
     * with the mode.
     */
    private val dragHelper = ViewDragHelper.create(this, 1f, DragCallback())
        .apply { setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT) }

    private val target: View?
        get() = if (childCount > 0) getChildAt(0) else null

    private val isVertical: Boolean
        get() = dragDirectMode == DragDirectMode.VERTICAL

    fun setDragDirectMode(mode: DragDirectMode) {
        dragDirectMode = mode
        dragHelper.setEdgeTrackingEnabled(
            if (mode == DragDirectMode.EDGE) ViewDragHelper.EDGE_LEFT else 0
        )
    }

    fun setOnSwipeBackListener(listener: SwipeBackListener?) {
        this.listener = listener
    }

    /**
     * E.g. a horizontal layout 1080 wide finishes past 270 px.
     */
    private fun finishAnchor(): Float = (if (isVertical) height else width) * FINISH_ANCHOR

    /**
     * Exceptions from the helper are dropped and count as not intercepting.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        runCatching { dragHelper.shouldInterceptTouchEvent(ev) }.getOrDefault(false)

    /**
     * Returning true keeps the rest of the gesture coming here after the down event.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        runCatching { dragHelper.processTouchEvent(event) }
        return true
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation()
    }

    private inner class DragCallback : ViewDragHelper.Callback() {
        /**
         * In EDGE mode a direct grab is refused, so capture happens only through
         * onEdgeDragStarted.
         */
        override fun tryCaptureView(child: View, pointerId: Int): Boolean =
            child === target && dragDirectMode != DragDirectMode.EDGE

        override fun onEdgeDragStarted(edgeFlags: Int, pointerId: Int) {
            target?.let { dragHelper.captureChildView(it, pointerId) }
        }

        /**
         * A nonzero range tells the helper which axis can be dragged. HORIZONTAL and EDGE both use
         * the width.
         */
        override fun getViewVerticalDragRange(child: View): Int = if (isVertical) height else 0

        override fun getViewHorizontalDragRange(child: View): Int = if (isVertical) 0 else width

        /**
         * Vertical mode allows one full height either way, and the other modes pin top at 0.
         */
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int =
            if (isVertical) top.coerceIn(-height, height) else 0

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int = when (dragDirectMode) {
            DragDirectMode.VERTICAL -> 0
            DragDirectMode.HORIZONTAL -> left.coerceIn(-width, width)
            // EDGE allows only rightward movement, up to one width.
            DragDirectMode.EDGE -> left.coerceIn(0, width)
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            // Offset 0 counts as TOP or LEFT.
            val offset = if (isVertical) top else left
            dragEdge = when {
                isVertical -> if (offset >= 0) DragEdge.TOP else DragEdge.BOTTOM
                else -> if (offset >= 0) DragEdge.LEFT else DragEdge.RIGHT
            }
            // The size check avoids dividing by zero before layout.
            val size = if (isVertical) height else width
            val distance = abs(offset).toFloat()
            listener?.onSwipeProgress(
                (distance / finishAnchor()).coerceIn(0f, 1f),
                if (size == 0) 0f else (distance / size).coerceIn(0f, 1f)
            )
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val offset = if (isVertical) releasedChild.top else releasedChild.left
            val velocity = if (isVertical) yvel else xvel
            val size = if (isVertical) height else width
            // The velocity must share the offset's sign. E.g. left +50 with xvel +2500 px/s is a
            // fling away, while xvel -2500 is a fling back and does not finish.
            val flung = abs(velocity) > FLING_VELOCITY && velocity * offset > 0
            val finish = abs(offset) > finishAnchor() || flung
            // E.g. width 1000 and left 300 is past the 250 anchor, so the child settles at 1000.
            // Left 100 without a fling returns to 0.
            val final = if (finish) (if (offset >= 0) size else -size) else 0
            val settled = if (isVertical) {
                dragHelper.settleCapturedViewAt(0, final)
            } else {
                dragHelper.settleCapturedViewAt(final, 0)
            }
            // Settling only starts here, and computeScroll advances it on each frame.
            if (settled) postInvalidateOnAnimation()
            // Called at release, before the leave animation ends, with the edge from the last
            // movement.
            if (finish) listener?.onSwipeBack(dragEdge)
        }
    }

    companion object {
        /**
         * FINISH_ANCHOR is a fraction of the layout size, and FLING_VELOCITY is in pixels per
         * second as the helper reports velocities.
         */
        private const val FINISH_ANCHOR = 0.25f
        private const val FLING_VELOCITY = 2000f
    }
}
