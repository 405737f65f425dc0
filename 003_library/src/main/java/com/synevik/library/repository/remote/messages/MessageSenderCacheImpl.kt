/*
 * Holds outgoing messages in an in-memory queue sorted by timestamp and hands them out oldest
 * first, overall or per chat, locking the list on each access.
 */
package com.synevik.library.repository.remote.messages

import com.synevik.library.repository.remote.messages.model.MessageOutModel

internal class MessageSenderCacheImpl : MessageSenderCache {

    private val messages = mutableListOf<MessageOutModel>()

    override fun pollMessage(): MessageOutModel? {
        return pollMessageForChat(null)
    }

    override fun saveMessage(message: MessageOutModel) {
        synchronized(messages) {
            messages.add(message)
            if (messages.size > 1) {
                // Stable sort: equal timestamps keep their saving order.
                messages.sortBy { it.timeMilliseconds }
            }
        }
    }

    /**
     * A chat id with no queued match yields null from let, so the elvis removes the oldest message
     * of any chat instead.
     */
    override fun pollMessageForChat(currentChatId: Int?) = synchronized(messages) {
        currentChatId?.let { chatId ->
            val ind = messages.indexOfFirst { it.chatId == chatId }

            if (ind < 0) null
            else messages.removeAt(ind)
        } ?: messages.removeFirstOrNull()
    }

    override suspend fun getMessages(chatId: Int?) = synchronized(messages) { messages.filter { it.chatId == chatId } }

    override suspend fun deleteMessage(cid: String) {
        synchronized(messages) { messages.removeAll { it.cid == cid } }
    }

}
