/*
 * Drives a paging scroll listener by hand. scrolledToEndOf sets the row count, scrolls the list to
 * its last row, measures and lays it out at 500 by 500 pixels, then calls onScrolled directly with
 * a 10-pixel downward scroll. The listener records each page number it asks for. The test checks
 * the pages asked for after a first load of 20 rows and again after the list grows by only three.
 */
package com.synevik.library.utils.list

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The chat's paging: scrolled to the end of what is loaded, the next page is asked for. */
@RunWith(RobolectricTestRunner::class)
class EndlessScrollTest {

    /**
     * Backs the adapter's item count and is changed between calls.
     */
    private var rows = 0
    private val pages = mutableListOf<Int>()
    private val list = RecyclerView(RuntimeEnvironment.getApplication()).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = rows
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
            // Each row is at least 100 pixels tall, so five rows fill the 500-pixel list.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { minimumHeight = 100 }) {}
        }
    }
    private val paging = object : EndlessRecyclerViewScrollListener() {
        override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) { pages += page }
    }

    /** The list holds this many rows, shown from its end, and is scrolled. */
    private fun scrolledToEndOf(count: Int) {
        rows = count
        list.adapter!!.notifyDataSetChanged()
        list.scrollToPosition(count - 1)
        // The list is attached to no window, so nothing lays it out unless measure and layout are
        // called here.
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 500, 500)
        // The listener is never added to the list, so it sees only this direct call.
        paging.onScrolled(list, 0, 10)
    }

    @Test
    fun aPageOfOnlyAFewRowsStillLetsTheNextOneLoad() {
        scrolledToEndOf(20)
        assertEquals(listOf(1), pages)
        // Only three rows were added, fewer than one screen of five, yet the next page is still
        // expected.
        scrolledToEndOf(23)
        assertEquals(listOf(1, 2), pages)
    }
}
