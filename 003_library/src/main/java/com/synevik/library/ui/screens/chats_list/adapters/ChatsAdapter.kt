/*
 * Keeps its own copy of the chat list and redraws every row when setItems replaces it. Each row
 * binds name, preview text, time and unread badge from its ChatData and hands that same object
 * back through onChatClick on a tap.
 */
package com.synevik.library.ui.screens.chats_list.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.databinding.ItemHcChatBinding
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.utils.extensions.formatTimeOfDay

/**
 * One row per chat: who answers it, the last message (or the draft), its time and the unread
 * count. nameOf gives the name shown for a chat.
 */
internal class ChatsAdapter(
    private val nameOf: (ChatData) -> String,
    private val onChatClick: (ChatData) -> Unit,
) : RecyclerView.Adapter<ChatsAdapter.Holder>() {

    private val items = mutableListOf<ChatData>()

    fun setItems(chats: List<ChatData>) {
        items.clear()
        items.addAll(chats)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemHcChatBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position])

    inner class Holder(private val binding: ItemHcChatBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(chat: ChatData) {
            binding.fullName.text = nameOf(chat)
            // A draft takes precedence over the last message; with neither the preview is empty.
            binding.lastMessage.text = chat.draftMessage ?: chat.lastMessage?.text.orEmpty()
            // A lastMessageAt of zero or less leaves the time blank instead of formatting it.
            binding.time.text = chat.lastMessageAt.takeIf { it > 0 }?.formatTimeOfDay().orEmpty()
            binding.unread.isVisible = chat.unreadMessagesCount > 0
            (binding.unread as? TextView)?.text = chat.unreadMessagesCount.toString()
            binding.status.isVisible = false
            binding.onlineStatus.isVisible = false
            binding.root.setOnClickListener { onChatClick(chat) }
        }
    }
}
