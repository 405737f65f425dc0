package com.synevik.library.utils.views.search_view

import androidx.recyclerview.widget.RecyclerView

/**
 * Tells whether the search field should show while a list scrolls: false once the list has moved
 * more than threshold pixels towards its end, true once it has moved as far back or reached its
 * top. The distance counts from the last change of direction.
 */
internal class SearchScrollValueListener(
    private val threshold: Int,
    private val onShowingChanged: (Boolean) -> Unit
) : RecyclerView.OnScrollListener() {

    private var distance = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        distance = if ((dy > 0) == (distance > 0)) distance + dy else dy
        when {
            !recyclerView.canScrollVertically(-1) -> onShowingChanged(true)
            distance > threshold -> onShowingChanged(false)
            distance < -threshold -> onShowingChanged(true)
            else -> return
        }
        distance = 0
    }
}
