package com.synevik.library.utils.recycler_view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A pool that creates view holders ahead of time: setViewsCount asks for count holders of
 * viewType, made with holderCreator.
 */
internal interface HolderPrefetcher {

    suspend fun prefetch(
        viewType: Int,
        count: Int,
        holderCreator: suspend (parent: ViewGroup, viewType: Int) -> RecyclerView.ViewHolder
    )

    suspend fun setViewsCount(
        viewType: Int,
        count: Int,
        holderCreator: suspend (parent: ViewGroup, viewType: Int) -> RecyclerView.ViewHolder
    ) = prefetch(viewType, count, holderCreator)
}
