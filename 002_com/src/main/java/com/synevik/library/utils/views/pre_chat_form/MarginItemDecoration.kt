/*
 * Spaces RecyclerView items by spaceHeight pixels: every item gets left, right and bottom gaps,
 * and only the first item also gets a top gap.
 */
package com.synevik.library.utils.views.pre_chat_form

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class MarginItemDecoration(private val spaceHeight: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
    ) {
        with(outRect) {
            // Only position 0 gets a top gap, because each later item is already spaced by the
            // bottom gap of the item above, so no gap is doubled.
            if (parent.getChildAdapterPosition(view) == 0) {
                top = spaceHeight
            }
            left = spaceHeight
            right = spaceHeight
            bottom = spaceHeight
        }
    }
}
