/*
 * Routes each result reported by the message sender to the matching view model callback. Single
 * messages are wrapped in one-element lists, so created, sent and temporary messages all pass
 * through onNewMessagesArrived.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.repository.remote.messages.MessagesSender
import kotlinx.coroutines.flow.FlowCollector

internal class HcChatSendEventCollector(
    private val viewModel: HcChatViewModel,
) : FlowCollector<MessagesSender.SendEvent> {
    override suspend fun emit(event: MessagesSender.SendEvent) {
        when (event) {
            is MessagesSender.SendEvent.ChatCreated -> {
                // onChatCreated runs before onNewMessagesArrived, so the chat data is handed over
                // before that event's messages.
                viewModel.onChatCreated(event.chatData)
                viewModel.onNewMessagesArrived(event.chatId, event.messages)
            }
            is MessagesSender.SendEvent.MessageError -> {
                // Errors call only onMessageError, with the chat id, message cid and exception,
                // and pass no message list.
                viewModel.onMessageError(event.chatId, event.messageCid, event.exception)
            }
            is MessagesSender.SendEvent.MessagesSent -> {
                viewModel.onNewMessagesArrived(event.chatId, listOf(event.message))
            }
            is MessagesSender.SendEvent.TempMessageDataCreated -> {
                viewModel.onNewMessagesArrived(event.chatId, listOf(event.message))
            }
        }
    }
}
