/*
 * Checks that PrefetchRecycledViewPool, asked for 3 holders of view type 4, holds exactly 3
 * recycled holders of that type once the main looper has run the work that was queued.
 */
package com.synevik.library.utils.recycler_view

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class HolderPrefetcherTest {

    @Test
    fun poolPrefetchesHoldersUpToTheRequestedCount() {
        val pool = PrefetchRecycledViewPool(RuntimeEnvironment.getApplication(), CoroutineScope(Dispatchers.Unconfined))
        // The pool is cancelled before it is filled, and the test shows that a later setViewsCount
        // still fills it.
        pool.cancelPrefetch()

        runBlocking {
            pool.setViewsCount(4, 3) { parent, _ -> object : RecyclerView.ViewHolder(View(parent.context)) {} }
        }
        // Idles the main Robolectric looper several times, so work the pool posts there, including
        // work posted during an earlier idle, has run before the count is read.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle() }

        assertEquals(3, pool.getRecycledViewCount(4))
    }
}
