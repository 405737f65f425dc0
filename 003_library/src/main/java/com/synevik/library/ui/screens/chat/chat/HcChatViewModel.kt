package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import com.synevik.library.ui.models.chat.UserState
import com.synevik.library.ui.models.chat.UserStateData
import com.synevik.library.ui.screens.chat.states.ChatViewEvent
import com.synevik.library.ui.screens.chat.states.MessageViewState
import com.synevik.library.utils.extensions.ChatAccessException
import com.synevik.library.utils.extensions.ChatDeletedException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

private suspend fun HcChatViewModel.loadMessagesPage(
    scope: CoroutineScope,
    isInitial: Boolean,
    showProgress: Boolean,
    page: Int
) {
    // Messages are cleared only for a visible initial load, so a silent reload keeps what is
    // shown.
    if (isInitial && showProgress) {
        clearMessages()
    }
    if (showProgress) {
        _messageViewState.emit(
            if (isInitial)
                MessageViewState.InitialLoading
            else
                MessageViewState.ContinuousLoading
        )
    }
    try {
        try {
            val messagesDataBundle = messagesPageUseCase.invoke(chatId = chatId, perPage = 20, page = page, broadcastId = null, isBroadcastChat = isBroadcastChat)
            val messages = messagesDataBundle.messages
            // Broadcast data and the read state are handled only for page 0, using the first
            // message of that page.
            if (page == 0) {
                if (isBroadcastChat) {
                    messages.firstOrNull()?.broadcast?.let { broadcast ->
                        setBroadcastData(broadcast)
                        setBroadcastChatOpened()
                    }
                }
                setChatReadState()
            }
            handleMessages(messages = messages)

            if (showProgress) {
                _messageViewState.emit(
                    if (isInitial)
                        MessageViewState.InitialLoaded
                    else
                        MessageViewState.ContinuousLoaded
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            logger.d(
                "makeMessagesRequest",
                "error loading: chat $chatId, error: ${e.localizedMessage}"
            )
            // Access and deletion failures raise only a chat event; any other failure also puts
            // the message view into Error.
            when (e) {
                is ChatAccessException -> {
                    _chatEvent.emit(ChatViewEvent.ChatUnavailable)
                }
                is ChatDeletedException -> {
                    _chatEvent.emit(ChatViewEvent.ChatDeleted)
                }
                else -> {
                    _chatEvent.emit(ChatViewEvent.Error(e))
                    _messageViewState.emit(MessageViewState.Error(e))
                    // The catch also traps cancellation; this rethrows it when the scope is
                    // cancelled instead of letting it be swallowed.
                    scope.coroutineContext.ensureActive()
                }
            }
        }
    } finally {
        // Runs even on error or cancellation, so a failed request never leaves later page loads
        // blocked.
        isMessagesLoading = false
    }
}

private suspend fun HcChatViewModel.onAgentOnline(userChangedData: SUserChanged) {
    val userState = if (userChangedData.isOnline) {
        UserStateData(UserState.ONLINE, userChangedData.id)
    } else {
        UserStateData(UserState.OFFLINE, userChangedData.id)
    }
    _userState.emit(userState)
}

private suspend fun HcChatViewModel.onChatDeleted(deleted: NChatData) {
    if (deleted.id == chatId) {
        _chatEvent.emit(ChatViewEvent.ChatDeleted)
    }
}

private suspend fun HcChatViewModel.onMessageDeleted(deleted: MessagesSocketDeleted) {
    // Deletions for other chats are ignored.
    if (deleted.chat != chatId) return

    handleMessageDeleted(deleted)
}
