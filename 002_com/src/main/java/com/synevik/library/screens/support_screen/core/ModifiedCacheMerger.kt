/*
 * Merges fresh edits into the cached message list, keeping the cache's order and dropping only the
 * items marked removed.
 */
package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.models.remote.conversation.DataItem

import io.reactivex.functions.BiFunction

private object ModifiedCacheMerger :
    BiFunction<List<DataItem>, List<DataItem>, List<DataItem>> {
    override fun apply(
        modified: List<DataItem>,
        cache: List<DataItem>
    ): List<DataItem> {
        // An empty cache gives an empty result even when edits exist, because edits only apply to
        // cached items.
        return if (cache.isNotEmpty()) {
            if (modified.isNotEmpty()) {
                // Replace cached items with their modified versions, dropping removed ones
                val modifiedIds = modified.mapIndexed { index, dataItem -> dataItem.id to index }.toMap()
                // Edits whose ids are not in the cache are ignored, so with cache ids 1, 2, 3 and
                // edits for 2 (changed) and 3 (removed), the result is 1 followed by the new 2.
                cache.mapNotNull {
                    // If an id repeats in the edits, the last one wins, because toMap keeps the
                    // later index.
                    val modifiedListIndex = modifiedIds[it.id]
                    if (modifiedListIndex != null) {
                        val item = modified[modifiedListIndex]
                        if (item.attributes.removed) null else item
                    } else {
                        it
                    }
                }
            } else {
                cache
            }
        } else {
            listOf()
        }
    }
}
