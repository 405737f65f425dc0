/*
 * Exposes main screen data and actions by delegating to use cases: the SDK config and state, the
 * unread chats count as LiveData, socket connect and disconnect, and the last screen to restore.
 * It holds no state of its own. The unread count is fetched through fetchUnreadChatsCount, but its
 * value reaches observers only through the stream returned by getUnreadCount.
 */
package com.synevik.library.ui.screens.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.models.state.SdkStateHandlerModel
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.repository.use_cases.HcGetLastChatModelUseCase
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.repository.use_cases.HcObserveChatsStateCounterUseCase
import com.synevik.library.repository.use_cases.HcObserveSdkStateUseCase
import com.synevik.library.repository.use_cases.HcSaveScreenTagUseCase
import com.synevik.library.repository.use_cases.HcUnreadChatsCountUseCase
import com.synevik.library.ui.models.chat.LastScreenModel
import com.synevik.library.ui.models.organization.HcChatsConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Backs the main screen: SDK state, the unread chats badge, the socket while the screen is
 * shown, and which screen to open first.
 */
internal class SyneVikMainViewModel(
    private val sdkConfigUseCase: HcGetSdkConfigUseCase,
    private val observeSdkStateUseCase: HcObserveSdkStateUseCase,
    private val observeChatsStateCounterUseCase: HcObserveChatsStateCounterUseCase,
    private val unreadChatsCountUseCase: HcUnreadChatsCountUseCase,
    private val getLastChatModelUseCase: HcGetLastChatModelUseCase,
    private val saveScreenTagUseCase: HcSaveScreenTagUseCase,
    private val socketRepository: SocketRepository,
) : BaseViewModel() {

    /**
     * Built on each call; nothing is cached here.
     */
    fun getChatsConfig(): HcChatsConfig = sdkConfigUseCase.buildConfig()

    fun getSdkState(): Flow<SdkStateHandlerModel> = observeSdkStateUseCase()

    /**
     * Only the unread count is taken from each counter update. asLiveData collects the flow while
     * the LiveData has active observers.
     */
    fun getUnreadCount(): LiveData<Int> =
        observeChatsStateCounterUseCase().map { it.unreadChatsCount }.asLiveData()

    /** The count arrives through getUnreadCount; a failed request leaves the last one. */
    fun fetchUnreadChatsCount() {
        // Runs in BaseViewModel's coroutine scope.
        launch {
            try {
                unreadChatsCountUseCase.getUnreadChatsCount()
            } catch (e: Exception) {
                // The failure is only logged; no error state reaches the screen.
                e.printStackTrace()
            }
        }
    }

    fun subscribeSocket() {
        // Subscribing is done by asking the repository to reconnect.
        socketRepository.reconnect()
    }

    fun disconnectSocket() {
        socketRepository.disconnect()
    }

    /**
     * Both arguments may be null and are passed through unchanged for the use case to resolve.
     */
    fun loadLastScreen(chatId: Int?, isBroadcastChat: Boolean?): LastScreenModel =
        getLastChatModelUseCase.getLastScreenModel(chatId = chatId, isBroadcastChat = isBroadcastChat)

    fun saveScreenTag(tag: String) {
        // Called synchronously on the caller's thread, with no coroutine launched.
        saveScreenTagUseCase.saveScreenTag(tag)
    }
}
