/*
 * RecyclerView extensions. A scroll listener reports how much of the item at the list's far end is
 * visible, as a fraction from 0 to 1. attachScrollToFade uses that fraction to show a view only
 * once the item is almost fully on screen. The other helpers set padding, drop the item animator
 * and add inset dividers. The progress listener casts to LinearLayoutManager.
 */
package com.synevik.library.utils.extensions

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.utils.views.divider.InsetItemDecoration

internal fun RecyclerView.attachScrollToFade(
    view: View?,
    override: Boolean
) = addScrollProgressListener {
    // With override false the listener is still attached, but it never touches the view.
    if (!override) return@addScrollProgressListener
    if (it > 0.95f) {
        view?.visibility = View.VISIBLE
    } else {
        view?.visibility = View.GONE
    }
}

internal fun RecyclerView.addScrollProgressListener(progress: (Float) -> Unit) {
    // Starts from the list's hit rect; getLocalVisibleRect then rewrites it as the item's visible
    // part, in the item's own coordinates.
    fun getVisibleClientRect(item: View?): Rect? {
        val rect = Rect()
        this@addScrollProgressListener.getHitRect(rect)
        item?.getLocalVisibleRect(rect)
        return rect
    }

    // In item coordinates the visible bottom is how far down the item shows. An item 200 px tall
    // with its top 150 px on screen gives 0.75, clamped to 0..1.
    fun View.getClientVisiblePercents(): Float =
        getVisibleClientRect(this)?.let { rect ->
            rect.bottom / (this@getClientVisiblePercents).height.toFloat()
        }?.coerceIn(0f, 1f) ?: 0f

    this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            (this@addScrollProgressListener.layoutManager as LinearLayoutManager)
                .run {
                    // Reverse layout draws position 0 at the end, so that item is watched;
                    // otherwise the last adapter position is used, or 0 when there is no adapter.
                    // When that item has no laid-out view, progress is 0.
                    if (reverseLayout) {
                        findViewByPosition(0)
                    } else {
                        findViewByPosition(
                            this@addScrollProgressListener.adapter?.itemCount?.minus(1) ?: 0
                        )
                    }
                }
                ?.apply {
                    progress(getClientVisiblePercents())
                } ?: progress(0f)
        }
    })
}

internal fun RecyclerView.disableItemAnimator() {
    itemAnimator = null
}

/**
 * Pads the list at both ends and lets its items scroll through that padding.
 */
internal fun RecyclerView.applyEdgeToEdgeModifiers(padding: Int) {
    clipToPadding = false
    // Side padding is kept; only top and bottom are replaced.
    setPadding(paddingLeft, padding, paddingRight, padding)
}

/**
 * Draws a divider of the given colour under the rows. An adapter that is an
 * InsetItemDecoration.Listener chooses the insets and rows itself; otherwise every row gets one
 * inset by the margins.
 */
internal fun RecyclerView.addDividers(
    marginStart: Int,
    marginEnd: Int,
    color: Int,
    adapter: RecyclerView.Adapter<*>?
) {
    val insets = adapter as? InsetItemDecoration.Listener ?: object : InsetItemDecoration.Listener {
        override fun getLeftInset(position: Int): Int = marginStart
        override fun getRightInset(position: Int): Int = marginEnd
    }
    addItemDecoration(InsetItemDecoration(insets, color))
}
