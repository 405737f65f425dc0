/*
 * Reaches private members of RecyclerView's pool and view holder through Java reflection: the
 * pool's attach and factorInCreateTime methods and the holder's mItemViewType field.
 */
package com.synevik.library.utils.recycler_view

import androidx.recyclerview.widget.RecyclerView

internal fun RecyclerView.RecycledViewPool.attachPool() {
    // Any exception, including a missing method, is swallowed, so the call then simply does
    // nothing.
    try {
        RecyclerView.RecycledViewPool::class.java
            .getDeclaredMethod("attach")
            .run {
                isAccessible = true
                invoke(this@attachPool)
            }

    } catch (e: Exception) { }
}

internal fun PrefetchRecycledViewPool.invokeFactorInCreateTime(viewType: Int, createTimeNs: Long) {
    try {
        RecyclerView.RecycledViewPool::class.java
            .getDeclaredMethod("factorInCreateTime", Int::class.java, Long::class.java)
            .run {
                isAccessible = true
                invoke(this@invokeFactorInCreateTime, viewType, createTimeNs)
            }

    } catch (e: Exception) { }
}

/**
 * Reads go through the public itemViewType. Writes set the private field directly and, unlike the
 * two functions above, let reflection errors propagate.
 */
internal var RecyclerView.ViewHolder.viewType: Int
    get() = itemViewType
    set(value) {
        RecyclerView.ViewHolder::class.java
            .getDeclaredField("mItemViewType")
            .run {
                isAccessible = true
                set(this@viewType, value)
            }
    }
