/*
 * Draws list items as text rows scrolled by a pixel offset; item i is centred when the offset
 * equals i times itemHeight. Drags change the offset directly through the GestureDetector. Flings
 * and snaps run on the OverScroller and are read back in computeScroll. When a touch ends or the
 * scroller finishes, settle snaps to the nearest row, and select stores that row and reports it.
 * Rows fade with their distance from the middle.
 */
package com.synevik.library.utils.views.chat_bot_views.date

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.OverScroller
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * A vertical wheel of items: the item in the middle row is the selected one. The wheel scrolls
 * by dragging and flinging and always comes to rest on an item, which is then reported to the
 * OnWheelChangeListener.
 */
open class HcWheelPicker<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnWheelChangeListener<T> {
        fun onWheelSelected(item: T, position: Int)
    }

    private var dataList: List<T> = emptyList()
    private var onWheelChangeListener: OnWheelChangeListener<T>? = null
    private var itemMaximumWidthText: String? = null

    var textColor: Int = Color.GRAY
        set(value) { field = value; invalidate() }
    var selectedItemTextColor: Int = Color.BLACK
        set(value) { field = value; invalidate() }

    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics)
    }
    /**
     * A row is 1.8 times the font's line spacing tall; measuring, snapping and offsets all work in
     * multiples of this height.
     */
    private val itemHeight = (paint.fontSpacing * 1.8f).roundToInt()
    private val scroller = OverScroller(context)
    private var offset = 0f

    var currentPosition = 0
        private set

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            // A new touch stops any running fling or snap so the finger takes over from the
            // current offset, and the parent is told not to take over the vertical drag.
            scroller.forceFinished(true)
            parent?.requestDisallowInterceptTouchEvent(true)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // distanceY is positive when the finger moves up, so the list advances to later items;
            // the clamp stops scrolling at the first and last rows.
            offset = (offset + distanceY).coerceIn(0f, maxOffset().toFloat())
            invalidate()
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // The velocity is negated to match the offset's direction, and the 0 to maxOffset
            // bounds keep the fling inside the list; computeScroll settles the wheel once the
            // fling ends.
            scroller.fling(0, offset.toInt(), 0, -velocityY.toInt(), 0, 0, 0, maxOffset())
            postInvalidateOnAnimation()
            return true
        }
    })

    fun setItemMaximumWidthText(text: String) {
        itemMaximumWidthText = text
        requestLayout()
    }

    fun setOnWheelChangeListener(listener: OnWheelChangeListener<T>?) {
        onWheelChangeListener = listener
    }

    fun setDataList(list: List<T>) {
        dataList = list.toList()
        // The old position is kept if it still fits; otherwise it is clamped to the last item, or
        // to 0 for an empty list, without reporting. This is how day 31 becomes the last day of a
        // shorter month.
        currentPosition = currentPosition.coerceIn(0, (dataList.size - 1).coerceAtLeast(0))
        offset = (currentPosition * itemHeight).toFloat()
        requestLayout()
        invalidate()
    }

    /** Scrolls to the item at position (kept inside the list) and reports it once there. */
    fun setCurrentPosition(position: Int, smoothScroll: Boolean) {
        if (dataList.isEmpty()) return
        val target = position.coerceIn(0, dataList.size - 1)
        scroller.forceFinished(true)
        // A smooth scroll needs a laid-out view and reports through computeScroll and settle once
        // the scroller finishes; the direct jump reports at once.
        if (smoothScroll && isLaidOut) {
            scroller.startScroll(0, offset.toInt(), 0, target * itemHeight - offset.toInt())
            postInvalidateOnAnimation()
        } else {
            offset = (target * itemHeight).toFloat()
            select(target)
            invalidate()
        }
    }

    private fun maxOffset() = ((dataList.size - 1).coerceAtLeast(0)) * itemHeight

    private fun select(position: Int) {
        currentPosition = position
        dataList.getOrNull(position)?.let { onWheelChangeListener?.onWheelSelected(it, position) }
    }

    /** Comes to rest on the nearest item. */
    private fun settle() {
        if (dataList.isEmpty()) return
        // With itemHeight 60 and offset 95, 95 / 60 = 1.58 rounds to row 2 at offset 120. That is
        // more than a pixel away, so a snap scroll starts, and computeScroll calls this again when
        // the snap ends.
        val position = (offset / itemHeight).roundToInt().coerceIn(0, dataList.size - 1)
        val target = position * itemHeight
        if (abs(target - offset) >= 1f) {
            scroller.startScroll(0, offset.toInt(), 0, target - offset.toInt())
            postInvalidateOnAnimation()
        } else {
            offset = target.toFloat()
            select(position)
        }
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.currY.toFloat()
            postInvalidateOnAnimation()
            // Settling only after the scroller finishes lets a fling run into a snap; on its
            // second pass settle finds the offset exactly on a row and selects it.
            if (scroller.isFinished) settle()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = gestureDetector.onTouchEvent(event)
        // The wheel settles here only if no fling started; after a fling, computeScroll settles it
        // instead.
        if ((event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) && scroller.isFinished) {
            settle()
        }
        return handled || super.onTouchEvent(event)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widest = itemMaximumWidthText?.let { paint.measureText(it) }
            ?: dataList.maxOfOrNull { paint.measureText(it.toString()) } ?: 0f
        val width = widest.roundToInt() + paddingLeft + paddingRight + itemHeight
        val height = itemHeight * VISIBLE_ITEMS + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        if (dataList.isEmpty()) return
        val centerX = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val centerY = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val textOffset = (paint.descent() + paint.ascent()) / 2f
        val first = ((offset / itemHeight).toInt() - VISIBLE_ITEMS / 2 - 1).coerceAtLeast(0)
        val last = ((offset / itemHeight).toInt() + VISIBLE_ITEMS / 2 + 1).coerceAtMost(dataList.size - 1)
        for (i in first..last) {
            val distance = i * itemHeight - offset
            // Alpha falls linearly to 0 at three rows from the centre: a row 1.5 rows away gets
            // fraction 0.5 and alpha 128.
            val fraction = (abs(distance) / (itemHeight * (VISIBLE_ITEMS / 2 + 1))).coerceAtMost(1f)
            // Only the row within half a row of the centre uses selectedItemTextColor. The colour
            // is set before the alpha because setting the colour also replaces the alpha.
            paint.color = if (abs(distance) < itemHeight / 2f) selectedItemTextColor else textColor
            paint.alpha = ((1f - fraction) * 255).roundToInt()
            canvas.drawText(dataList[i].toString(), centerX, centerY + distance - textOffset, paint)
        }
    }

    private companion object {
        const val VISIBLE_ITEMS = 5
    }
}
