/*
 * Compares two snapshots of chat lists for DiffUtil. Items are matched by id, and matched items
 * are compared with ChatData's equals. Each changed pair is wrapped in a Change payload. Both
 * lists are read only by position, so they must not be modified while the diff runs.
 */
package com.synevik.library.utils.diff_utils

import androidx.recyclerview.widget.DiffUtil
import com.synevik.library.ui.models.chat.ChatData

internal class ChatsListDiffUtilCallback(
    private val oldList: List<ChatData>,
    private val newList: List<ChatData>
) : DiffUtil.Callback() {

    class Change(
        private val oldItem: ChatData,
        private val newItem: ChatData
    )

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldEvent = oldList[oldItemPosition]
        val newEvent = newList[newItemPosition]

        return oldEvent.id == newEvent.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    /**
     * DiffUtil asks for this only for pairs that share an id but differ in content, and the result
     * is never null.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return Change(old, new)
    }
}
