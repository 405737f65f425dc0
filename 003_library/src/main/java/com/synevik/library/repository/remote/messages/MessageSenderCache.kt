package com.synevik.library.repository.remote.messages

import com.synevik.library.repository.remote.messages.model.MessageOutModel

/**
 * Queue of outgoing messages; the poll methods remove what they return.
 */
interface MessageSenderCache {
    fun pollMessage(): MessageOutModel?
    fun saveMessage(message: MessageOutModel)
    fun pollMessageForChat(currentChatId: Int?): MessageOutModel?

    /**
     * The queued messages of a chat, left in the queue.
     */
    suspend fun getMessages(chatId: Int?): List<MessageOutModel>

    suspend fun deleteMessage(cid: String)
}
