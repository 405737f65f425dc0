/*
 * Declares a chat screen's message list: the messages as a flow, the actions found in them as a
 * shared flow, a bot-lock flag, and suspending handlers for full loads, additions, changes,
 * deletions, pending and temporary messages, read marks and clearing. A deletion is accepted
 * either as a socket model or as a bare uuid, through two overloads.
 */
package com.synevik.library.ui.screens.chat.delegates

import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.states.ChatActionsViewState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The chat's message list: what the screen shows and the bot and rating actions found in it.
 */
internal interface MessagesDelegate {
    val messages: Flow<List<MessageModel>>
    val isMessagesEmpty: Boolean
    val actions: SharedFlow<ChatActionsViewState>
    var isBotLockedChat: Boolean

    suspend fun handleMessageChanged(changed: List<MessageModel>)
    suspend fun handleMessageDeleted(message: MessagesSocketDeleted)
    suspend fun handleMessageDeleted(uuid: String)
    suspend fun handleMessages(messages: List<MessageModel>)
    suspend fun handleMessagesAdded(newMessages: List<MessageModel>)
    suspend fun addPendingMessage(chatId: Int, message: MessageModel)
    suspend fun checkTempMessages(chatId: Int)
    suspend fun markMessagesAsRead(messagesIds: List<Number>)
    suspend fun clearMessages()
}
