/*
 * Keeps a RecyclerView pool that can be filled ahead of time with view holders made by a
 * ViewHolderCreator running in the given coroutine scope. prefetch gives the creator a view type,
 * a target count and the factory to call. Each holder the creator finishes comes back through
 * putViewFromCreator, which passes its build time to the base pool through reflection and then
 * stores it. A miss in getRecycledView is reported to the creator, and clear destroys the creator
 * before emptying the pool.
 */
package com.synevik.library.utils.recycler_view

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi

@ExperimentalCoroutinesApi
internal class PrefetchRecycledViewPool(context: Context, coroutineScope: CoroutineScope) : RecyclerView.RecycledViewPool(),
    HolderPrefetcher {

    private val creator: ViewHolderCreator =
        ViewHolderCreator(context, coroutineScope, this::putViewFromCreator)

    override suspend fun prefetch(viewType: Int, count: Int, holderCreator: suspend (parent: ViewGroup, viewType: Int) -> RecyclerView.ViewHolder) {
        require(count > 0)
        creator.setPrefetchBound(holderCreator, viewType, count)
    }

    fun cancelPrefetch() {
        creator.prepare()
        attachPool()
    }

    override fun putRecycledView(scrap: RecyclerView.ViewHolder) {
        // Every holder that is put in raises the cap for its view type to 20, above RecyclerView's
        // default of five per type.
        scrap.itemViewType.let { setMaxRecycledViews(it, 20) }
        super.putRecycledView(scrap)
    }

    override fun getRecycledView(viewType: Int): RecyclerView.ViewHolder? {
        return super.getRecycledView(viewType)
            .also { if (it == null) creator.itemCreatedOutside(viewType) }
    }

    override fun clear() {
        creator.destroy()
        super.clear()
    }

    private fun putViewFromCreator(scrap: RecyclerView.ViewHolder, creationTimeNs: Long) {
        invokeFactorInCreateTime(scrap.viewType, creationTimeNs)
        putRecycledView(scrap)
    }

}
