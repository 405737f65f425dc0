package com.synevik.library.utils.list

import android.content.Context
import android.net.ConnectivityManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.synevik.library.utils.logger.SyneVikLogger

/**
 * Loads more rows as the user scrolls near the end; subclasses implement onLoadMore. Loading
 * starts as true, so no page is requested until the first rows arrive.
 */
abstract class EndlessRecyclerViewScrollListener : RecyclerView.OnScrollListener() {

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private val visibleThreshold = 5

    // The current offset index of data you have loaded
    private var currentPage = 0

    // The total number of items in the dataset after the last load
    private var previousTotalItemCount = 0

    // True if we are still waiting for the last set of data to load.
    private var loading = true

    // Sets the starting page index
    private var startingPageIndex = 0

    // Checks if network is available
    private fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // activeNetworkInfo is null when there is no network. A connection still being set up
        // counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val layoutManager: RecyclerView.LayoutManager = view.layoutManager ?: return
        var lastVisibleItemPosition = 0
        var totalItemCount = layoutManager.itemCount
        val isGridLayoutManager = layoutManager is GridLayoutManager
        val isStaggeredGridLayoutManager = layoutManager is StaggeredGridLayoutManager
        val isLinearLayoutManager = layoutManager is LinearLayoutManager
        // Threshold scaled by the span count for this scroll event only
        var threshold = visibleThreshold
        if (isGridLayoutManager) {
            // A grid row holds spanCount items, so with 3 spans the threshold becomes 15 items.
            threshold *= layoutManager.spanCount
        }
        if (isStaggeredGridLayoutManager) {
            threshold *= layoutManager.spanCount
        }
        super.onScrolled(view, dx, dy)
        if (isStaggeredGridLayoutManager) {
            val lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null)
            // get maximum element within the list
            lastVisibleItemPosition = getMaxPosition(lastVisibleItemPositions)
        } else if (isGridLayoutManager) {
            lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        } else if (isLinearLayoutManager) {
            lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        }
        // A drop of two or more items counts as a new list, so the page goes back to the start. A
        // drop of one does not, e.g. 20 to 19.
        if (totalItemCount < previousTotalItemCount - 1) {
            SyneVikLogger.debug(
                "PAGEPAGE",
                "totalItemCount < previousTotalItemCount: totalItemCount: $totalItemCount, previousTotalItemCount: $previousTotalItemCount"
            )
            currentPage = startingPageIndex
            previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) {
                // An empty list re-arms loading, so nothing is requested until rows arrive again.
                loading = true
            }
        }
        // If it's still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && totalItemCount > previousTotalItemCount ||
            loading && totalItemCount < previousTotalItemCount
        ) {
            // Waiting ends when the count grows or shrinks.
            loading = false
            previousTotalItemCount = totalItemCount
        }

        /**
         * near the end of the list and network is available: load the next page
         */
        if (!loading && lastVisibleItemPosition + threshold > totalItemCount && isNetworkAvailable(
                view.context
            )
        ) {
            // The page grows before the call, so the first request gets 1. Loading is then set, so
            // later scroll events don't repeat it until the count changes.
            currentPage++
            onLoadMore(currentPage, totalItemCount, view)
            loading = true
        }
    }

    private fun getMaxPosition(positions: IntArray): Int {
        // An empty array gives 0.
        var maxSize = 0
        for (i in positions.indices) {
            if (i == 0) {
                maxSize = positions[i]
            } else if (positions[i] > maxSize) {
                maxSize = positions[i]
            }
        }
        return maxSize
    }

    fun resetState() {
        // After this, the next page waits until rows arrive again.
        currentPage = startingPageIndex
        previousTotalItemCount = 0
        loading = true
    }

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?)
}
