package com.synevik.library.utils.views.divider

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives each row the margins its Listener returns for its adapter position. A side the listener
 * does not give falls back to getFallbackMargin. The vertical (top, bottom) and horizontal (left,
 * right) margins can be switched off.
 */
class MarginItemDecoration @JvmOverloads constructor(
    private val listener: Listener,
    private val vertical: Boolean = true,
    private val horizontal: Boolean = true
) : RecyclerView.ItemDecoration() {

    /**
     * The margins of 002's pre_chat_form.MarginItemDecoration: spaceHeight on every side, except
     * on top, where only the first row gets it, so rows are one spaceHeight apart.
     */
    constructor(spaceHeight: Int) : this(object : Listener {
        override fun getFallbackMargin(position: Int): Int = spaceHeight
        override fun getTopMargin(position: Int): Int = if (position == 0) spaceHeight else 0
    })

    interface Listener {
        fun getFallbackMargin(position: Int): Int = 0
        fun getTopMargin(position: Int): Int = getFallbackMargin(position)
        fun getBottomMargin(position: Int): Int = getFallbackMargin(position)
        fun getLeftMargin(position: Int): Int = getFallbackMargin(position)
        fun getRightMargin(position: Int): Int = getFallbackMargin(position)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        if (vertical) {
            outRect.top = listener.getTopMargin(position)
            outRect.bottom = listener.getBottomMargin(position)
        }
        if (horizontal) {
            outRect.left = listener.getLeftMargin(position)
            outRect.right = listener.getRightMargin(position)
        }
    }
}
