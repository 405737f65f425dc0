/*
 * Dispatches each socket event to the view model. Data events go to their matching handler.
 * Connection events set the view model's connection flag, and a connect event also requests the
 * first page of messages.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.repository.socket.SocketRepository.SocketEvent
import kotlinx.coroutines.flow.FlowCollector

internal class HcChatSocketEventCollector(
    private val viewModel: HcChatViewModel,
) : FlowCollector<SocketEvent> {
    override suspend fun emit(socketEvent: SocketEvent) {
        when (socketEvent) {
            is SocketEvent.AgentOnline -> viewModel.onAgentOnline(socketEvent.userChangedData)
            is SocketEvent.ChatChanged -> viewModel.onChatChanged(socketEvent.changed)
            is SocketEvent.ChatDeleted -> viewModel.onChatDeleted(socketEvent.deleted)
            // Connecting is handled the same way as Connected, so the flag turns true and page 0
            // is requested before the connection has finished.
            SocketEvent.Connecting,
            SocketEvent.Connected -> viewModel.run {
                _connectionState.value = true
                loadMessagesPage(0, false)
                logger.d("Chat", "Socket connected")
            }
            SocketEvent.Disconnected -> viewModel.run {
                // A disconnect only clears the flag and reloads nothing.
                _connectionState.value = false
                logger.d("Chat", "Socket disconnected")
            }
            is SocketEvent.MessageChanged -> viewModel.onMessageChanged(socketEvent.changed)
            is SocketEvent.MessageDeleted -> viewModel.onMessageDeleted(socketEvent.deleted)
            is SocketEvent.MessagesRead -> viewModel.onMessagesRead(socketEvent.chatId, socketEvent.messagesIds)
            is SocketEvent.NewMessage -> viewModel.onNewMessage(socketEvent.message)
            is SocketEvent.TeamOnline -> viewModel.onTeamOnline(socketEvent.settings)
            is SocketEvent.TypingMessage -> viewModel.onTypingMessage(socketEvent.typingItem)
            // Idle only logs a message. Any event not listed falls into the empty else branch and
            // is ignored.
            SocketEvent.Idle -> viewModel.logger.d("Chat", "Subscribed on socket events")
            else -> {}
        }
    }
}
