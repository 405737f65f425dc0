/*
 * Creates RecyclerView view holders ahead of time up to a per-view-type bound and passes each one,
 * with its creation time in nanoseconds, to holderConsumer on the main dispatcher. Three
 * single-slot channels feed three consumer coroutines started by prepare(): one counts holders
 * made elsewhere, one raises prefetch bounds, and one builds holders. The createdCounts and
 * prefetchBounds arrays are shared by those consumers. Call prepare() before sends can be
 * consumed; destroy() ends everything.
 */
package com.synevik.library.utils.recycler_view

import android.content.Context
import android.os.Build
import android.util.SparseIntArray
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@ExperimentalCoroutinesApi
class ViewHolderCreator(context: Context,
                        private val scope: CoroutineScope,
                        private val holderConsumer: (holder: RecyclerView.ViewHolder, creationTime: Long) -> Unit) {

    /**
     * itemsCount matters only for prefetch requests; creation requests keep the default 0.
     */
    private class ViewHolderWrapper(val holderCreator: suspend (parent: ViewGroup, viewType: Int) -> RecyclerView.ViewHolder,
                                    val viewType: Int,
                                    val itemsCount: Int = 0)

    /**
     * Every holderCreator call gets this one detached frame as its parent, created on first use.
     */
    private val fakeParent: FrameLayout by lazy { FrameLayout(context) }

    private val viewTypeChannel = Channel<ViewType>(1)
    private val prefetchChannel = Channel<ViewHolderWrapper>(1)
    private val creationChannel = Channel<ViewHolderWrapper>(1)

    private val createdCounts = SparseIntArray() // viewType - created count
    private val prefetchBounds = SparseIntArray() // viewType - items count

    private fun incrementCount(viewType: Int) {
        val current = createdCounts.get(viewType)
        createdCounts.put(viewType, current + 1)
    }

    private fun requestPrefetch(holderCreator: suspend (parent: ViewGroup, viewType: Int) -> RecyclerView.ViewHolder,
                                viewType: Int,
                                count: Int) {
        // Only a larger count raises the bound. For example, with a bound of 5, a request for 3 is
        // dropped.
        if (prefetchBounds.get(viewType) >= count) return
        prefetchBounds.put(viewType, count)
        val createdCount = createdCounts.get(viewType)
        // This enqueues just one creation, and createItem chains the rest. With a bound of 3 and 1
        // created, createItem builds the 2nd, enqueues again, builds the 3rd, then stops.
        if (createdCount >= count) return
        enqueueItemCreation(holderCreator, viewType)
    }

    private suspend fun createItem(holderCreator: suspend (parent: ViewGroup, viewType: Int) -> RecyclerView.ViewHolder,
                                   viewType: Int) {
        val createdCount = createdCounts.get(viewType)
        val needed = createdCount + 1
        val prefetchBound = prefetchBounds.get(viewType)
        // The check is repeated because outside creations or a new bound may have changed the
        // numbers since this request was queued.
        if (needed > prefetchBound) return
        val holder: RecyclerView.ViewHolder
        val creationStartNanos: Long
        val creationEndNanos: Long
        try {
            creationStartNanos = currentNanos()
            holder = holderCreator(fakeParent, viewType)
            creationEndNanos = currentNanos()
        } catch (ex: Exception) {
            return
        }
        holder.viewType = viewType
        incrementCount(viewType)
        withContext(Dispatchers.Main) {
            holderConsumer(holder, creationEndNanos - creationStartNanos)
        }
        // This continues the chain only while the count is still below the bound.
        if (needed < prefetchBound) enqueueItemCreation(holderCreator, viewType)
    }

    private fun enqueueItemCreation(holderCreator: suspend (parent: ViewGroup, viewType: Int) -> RecyclerView.ViewHolder,
                                    viewType: Int) {
        // The send runs in a new coroutine because createItem calls this from inside the
        // creationChannel consumer. A direct send into the full one-slot buffer would suspend that
        // consumer forever.
        scope.launch {
            creationChannel.send(ViewHolderWrapper(holderCreator, viewType))
        }
    }

    private fun cancelChannels() {
        creationChannel.cancel()
        prefetchChannel.cancel()
        viewTypeChannel.cancel()
        prefetchBounds.clear()
        createdCounts.clear()
    }

    private fun currentNanos(): Long {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            System.nanoTime()
        } else {
            // On older versions both readings are 0, so the reported creation time is 0.
            0
        }
    }

    fun prepare() {
        scope.launch {
            viewTypeChannel.consumeEach {
                incrementCount(it.value)
            }
        }
        scope.launch {
            prefetchChannel.consumeEach {
                requestPrefetch(it.holderCreator, it.viewType, it.itemsCount)
            }
        }
        scope.launch {
            creationChannel.consumeEach {
                createItem(it.holderCreator, it.viewType)
            }
        }
    }

    fun destroy() {
        cancelChannels()
        // After this the scope launches nothing, so the instance cannot be reused.
        scope.cancel()
    }

    /**
     * This only launches the send and returns at once, despite being a suspend function.
     */
    suspend fun setPrefetchBound(holderCreator: suspend (parent: ViewGroup, viewType: Int) -> RecyclerView.ViewHolder,
                         viewType: Int,
                         count: Int) {
        scope.launch {
            prefetchChannel.send(ViewHolderWrapper(holderCreator, viewType, count))
        }
    }

    /**
     * Holders built elsewhere are counted so that prefetching stops sooner for this type.
     */
    fun itemCreatedOutside(viewType: Int) {
        scope.launch {
            viewTypeChannel.send(ViewType(viewType))
        }
    }
}
