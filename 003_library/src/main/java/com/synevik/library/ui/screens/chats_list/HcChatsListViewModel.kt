/*
 * Loads the first page of the customer's chats into LiveData and feeds the creation times of
 * customer-started chats to ChatsThresholdWarden, whose state is exposed as
 * chatCreationAllowedState. subscribeOnUpdates and unsubscribeFromUpdates bracket a collection of
 * socket events that calls loadChats again. Each loadChats cancels the one before, so overlapping
 * requests leave only the latest running.
 */
package com.synevik.library.ui.screens.chats_list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.repository.use_cases.HcChatsPageUseCase
import com.synevik.library.repository.use_cases.HcGetAgentUseCase
import com.synevik.library.repository.use_cases.HcObserveSocketEventsUseCase
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.HcUserModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Backs the chats list: the customer's chats, newest first by the server's order, loaded again
 * whenever the real-time channel reports a chat or a message change.
 */
internal class HcChatsListViewModel(
    private val chatsPageUseCase: HcChatsPageUseCase,
    private val getAgentUseCase: HcGetAgentUseCase,
    private val observeSocketEventsUseCase: HcObserveSocketEventsUseCase,
    private val chatsThresholdWarden: ChatsThresholdWarden,
) : BaseViewModel() {

    val chats = MutableLiveData<List<ChatData>>()

    /** Whether the customer may start another chat, by the creation times of the chats loaded. */
    val chatCreationAllowedState = chatsThresholdWarden.chatCreationAllowedState.asLiveData()
    val loadingState = MutableLiveData<LoadingState>()

    private var updatesJob: Job? = null
    private var loadJob: Job? = null

    fun getAgent(id: Int?): HcUserModel? = getAgentUseCase.getAgent(id)

    fun loadChats() {
        // Cancelling the previous job means a burst of socket events ends with just the last load
        // still running instead of several racing to set chats.
        loadJob?.cancel()
        loadJob = launch {
            loadingState.value = LoadingState.Loading("chats")
            try {
                // Only page 0 is fetched; no later page is requested here.
                val list = chatsPageUseCase.getChatsPage(page = 0)
                chats.value = list
                // Only chats started by a customer message with a known createdAt count; for
                // createdAt values 100 and 250 the warden gets 250 and [100, 250], and with none
                // it gets -1 and an empty list.
                val created = list.filter { it.createdWith == ChatData.CreatedWith.CUSTOMER_MESSAGE }.mapNotNull { it.createdAt }
                chatsThresholdWarden.onChatsCountChanged(created.maxOrNull() ?: -1L, created)
                loadingState.value = LoadingState.Loaded(list, "chats")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                loadingState.value = LoadingState.Error("chats", e.localizedMessage)
            }
        }
    }

    fun subscribeOnUpdates() {
        updatesJob?.cancel()
        updatesJob = launch {
            observeSocketEventsUseCase().collect { event ->
                when (event) {
                    is SocketRepository.SocketEvent.GotNewChat,
                    is SocketRepository.SocketEvent.ChatChanged,
                    is SocketRepository.SocketEvent.ChatDeleted,
                    is SocketRepository.SocketEvent.NewMessage,
                    is SocketRepository.SocketEvent.ChatMessagesUnreadChanged -> loadChats()
                    else -> Unit
                }
            }
        }
    }

    fun unsubscribeFromUpdates() {
        updatesJob?.cancel()
        updatesJob = null
    }
}
