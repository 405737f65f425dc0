package com.synevik.library.utils.views.divider

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a one-pixel divider under each row, inset from the left and right by what the Listener
 * returns for the row's adapter position.
 */
class InsetItemDecoration(private val listener: Listener, color: Int) : RecyclerView.ItemDecoration() {

    interface Listener {
        fun getLeftInset(position: Int): Int
        fun getRightInset(position: Int): Int

        /** Rows answering false get no divider. */
        fun shouldDecorate(position: Int): Boolean = true
    }

    private val paint = Paint().apply { this.color = color }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !listener.shouldDecorate(position)) continue
            val y = child.bottom.toFloat()
            c.drawRect(
                (parent.paddingLeft + listener.getLeftInset(position)).toFloat(),
                y,
                (parent.width - parent.paddingRight - listener.getRightInset(position)).toFloat(),
                y + 1,
                paint
            )
        }
    }
}
