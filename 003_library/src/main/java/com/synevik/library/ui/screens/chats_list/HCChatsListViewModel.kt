package com.synevik.library.ui.screens.chats_list

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.Repository
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.chat.NMessageToChatInfoMapper
import com.synevik.library.repository.models.mappers.chat.SChatChangedToChatInfoMapper
import com.synevik.library.repository.models.socket.new_api.SUnreadMessagesCount
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.ui.models.chat.ChatInfo
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.live_data.LiveEvent
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HCChatsListViewModel(
    context: Context,
    repository: Repository,
    private val chatInfoMapper: NChatDataToChatInfoMapper,
    private val messageToChatInfoMapper: NMessageToChatInfoMapper,
    private val logger: HcLogger
) : BaseViewModel(context, repository) {

    private var query: ChatsQuery = ChatsQuery()

    val initialLoadingState: LiveEvent<LoadingState> = LiveEvent()
    val pagingLoadingState: LiveEvent<LoadingState> = LiveEvent()
    val onlineEvent: LiveEvent<Boolean> = LiveEvent()
    val chatUpdates: MutableLiveData<Pair<Int, ChatInfo>> = MutableLiveData()
    val chatsData: MutableLiveData<Any> = MutableLiveData()

    // Online status of each agent, keyed by agent id
    private val onlineStatuses: MutableMap<Int, Boolean?> = repository.agents().associateBy({ it.id }, { it.online }).toMutableMap()

    private val updatesDelegate: ChatsUpdatesDelegate = ChatsUpdatesDelegate(
        getChatsUpdatesHelperListener(),
        logger
    )

    private var loadInProgress: Boolean = false

    val currentUser: HcUserModel = repository.currentUser()

    private val onlineHandler: OnlineHandler =
        OnlineHandler(runnable = Runnable {
            postOnlineEvent()
        })

    private var unreadCount = 0

    private val jobs = mutableListOf<Job>()

    val presenceLiveData: LiveData<*>
        get() = repository.presenceLiveData()

    val chatsTitle: String
        get() = repository.chatsTitle()

    private fun subscribeOnEvents() {
        val job = launch {
            repository.socketRepository().events().collect {
                when (it) {
                    is SocketRepository.SocketEvent.Idle -> logger.log("ChatsList", "Subscribed on socket events")
                    is SocketRepository.SocketEvent.GotNewChat -> {
                        updatesDelegate.updateChat(chatInfoMapper.map(it.chatData))
                    }
                    is SocketRepository.SocketEvent.NewMessage -> {
                        updatesDelegate.updateChat(messageToChatInfoMapper.map(it.message))
                    }
                    is SocketRepository.SocketEvent.ChatChanged -> {
                        val chatInfo = SChatChangedToChatInfoMapper().map(it.data)
                        updatesDelegate.updateChat(chatInfo)
                    }
                    is SocketRepository.SocketEvent.ChatDeleted -> {
                        updatesDelegate.removeChat(chatInfoMapper.map(it.data))
                    }
                    is SocketRepository.SocketEvent.AgentOnline -> onUserChanged(it.data)
                    is SocketRepository.SocketEvent.ChatMessagesUnreadChanged -> onUnreadMessagesCount(it.data)
                    is SocketRepository.SocketEvent.ChatsUnreadChanged -> unreadCount = it.data.unreadChatsCount
                    else -> Unit
                }
            }
        }
        // Each call adds another collector. cancelJobs cancels them but never removes them from
        // the list.
        jobs.add(job)
    }

    private fun onUserChanged(it: SUserChanged) {
        val newStatus = it.online
        // The raw nullable status is compared, but null is stored as false, so isOnline treats it
        // as offline.
        if (onlineStatuses[it.userId] != newStatus) {
            onlineStatuses[it.userId] = newStatus ?: false
            onlineHandler.scheduleCallback()
        }
    }

    private fun onUnreadMessagesCount(data: SUnreadMessagesCount) {
        updatesDelegate.updateChat(ChatInfo().apply {
            chatId = data.chatId
            // A count of 0 marks the chat's counter as cleared, and any other count flags it as
            // having unread messages.
            unreadCounterCleared = data.count == 0
            flagAddUnread = data.count != 0
            unreadMessagesCount = data.count
        })
    }

    public fun reloadChats() {
        // With no customer there is no request. Observers get an empty list and creation data for
        // time 0.
        if (repository.customer() == null) {
            initialLoadingState.postValue(LoadingState.Loaded(emptyList()))
            chatsData.value = repository.chatsCreationData(0L, emptyList())
            return
        }
        query.page = 0
        loadChats(query)
    }

    fun loadPage(page: Int) {
        query.page = page
        loadChats(query)
    }

    private fun loadChats(query: ChatsQuery) {
        // A load requested while another is running is dropped, not queued. The flag is cleared in
        // finally, so a failed load does not block later ones.
        if (loadInProgress) return

        loadInProgress = true

        // Captured before launch, so every state of this load goes to the same LiveEvent. Page 0
        // uses the initial one and other pages use the paging one.
        val initialPaging = query.page == 0

        launch {
            postLoadingState(
                initialPaging,
                LoadingState.Loading("chats")
            )

            try {
                val list = repository.loadChats(
                    query.page,
                    query.pageSize,
                    query.assignee,
                    query.query
                )

                // A first-page load replaces the delegate's contents. The unread count becomes the
                // number of chats on that page that have unread messages. Later socket events
                // overwrite it.
                if (query.page == 0) {
                    updatesDelegate.clear()
                    unreadCount = list.filter { it.unreadMessagesCount > 0 }.size
                }

                updatesDelegate.addChats(list)

                postLoadingState(
                    initialPaging,
                    LoadingState.Loaded(list, "chats")
                )
            } catch (error: Exception) {
                error.printStackTrace()
                postLoadingState(
                    initialPaging,
                    LoadingState.Error("chats", error.localizedMessage)
                )
            } finally {
                loadInProgress = false
            }
        }
    }

    private fun postLoadingState(initialPaging: Boolean, state: LoadingState) {
        if (initialPaging) {
            // LiveData.setValue must run on the main thread, so this may only be called from a
            // coroutine on that thread.
            initialLoadingState.setValue(state)
        } else {
            pagingLoadingState.setValue(state)
        }
    }

    private fun getChatsUpdatesHelperListener(): ChatsUpdatesDelegate.Listener {
        return object : ChatsUpdatesDelegate.Listener {
            override fun onChatAdded(chat: ChatInfo) {
                // The first element of the pair is the change type: 0 is added, 1 is updated and 2
                // is removed.
                chatUpdates.postValue(Pair(0, chat))
                repository.setHasChats(true)
            }

            override fun onChatUpdated(chat: ChatInfo) {
                chatUpdates.postValue(Pair(1, chat))
            }

            override fun onChatRemoved(chat: ChatInfo) {
                chatUpdates.postValue(Pair(2, chat))
            }

            override fun onChatsCreationTimeChanged(lastChatCreationTime: Long, customerChatsCreationTime: List<String>) {
                chatsData.value = repository.chatsCreationData(lastChatCreationTime, customerChatsCreationTime)
            }
        }
    }

    public fun subscribeOnStart() {
        subscribeOnEvents()
    }

    private fun postOnlineEvent() {
        onlineEvent.postValue(true)
    }

    fun cancelJobs() {
        jobs.forEach { job ->
            job.cancel()
        }
    }

    fun getUnreadCountValue(): Int {
        return unreadCount
    }

    fun isOnline(id: Int): Boolean {
        // Unknown ids count as offline, and so does every agent while the online indicator is
        // disabled.
        return onlineStatuses[id] == true && repository.isOnlineIndicatorEnabled()
    }

    override fun refreshIfIdle() {
        // Reloads only when the socket is neither connected nor connecting, because otherwise
        // updates come through events().
        if (!repository.socketRepository().isConnected() && !repository.socketRepository().isConnecting()) {
            reloadChats()
        }
    }

    class ChatsQuery(
        val pageSize: Int = 20,
        var page: Int = 0,
        val assignee: Int = -1,
        val query: String? = null,
        private val orderBy: String = "unread",
        private val unread: Boolean = false
    )

    class OnlineHandler(
        looper: Looper = Looper.getMainLooper(),
        private val runnable: Runnable
    ) : Handler(looper) {

        private var pendingCount = 0
        private var firstCallTime: Long = 0

        // Batches status changes: the runnable is posted once 5 changes have
        // accumulated or more than 5 seconds passed since the first one
        fun scheduleCallback() {
            // Drops a post that is still waiting, so a burst of changes leaves at most one pending
            // callback.
            removeCallbacks(runnable)

            pendingCount += 1

            // A firstCallTime of 0 means no batch is open. Example: changes at 0 ms and 6000 ms
            // give a timer of 6000, which is over 5000, so the second change posts with a count of
            // 2.
            val timer = if (firstCallTime == 0L) {
                firstCallTime = System.currentTimeMillis()
                0L
            } else {
                System.currentTimeMillis() - firstCallTime
            }

            if (pendingCount >= 5 || timer > 5 * 1000L) {
                // Even once the threshold is met, the event reaches observers only after
                // delayMillis.
                postDelayed(runnable, delayMillis)
                firstCallTime = 0L
                pendingCount = 0
            }
        }

        companion object {
            const val delayMillis: Long = 5 * 1000L
        }
    }
}
