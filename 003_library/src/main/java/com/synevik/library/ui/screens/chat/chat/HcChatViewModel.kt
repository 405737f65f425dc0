/*
 * Drives a single chat screen. Screen state such as the id, the new, broadcast and closed flags,
 * the department and the queued message ids lives in _chatState, and loaded chat data lives in
 * _chatData; both reach the screen as StateFlows and SharedFlows. setChatId starts either a new
 * chat or an existing one, and an existing chat then loads its info and first page of messages.
 * subscribe launches collectors on chat state, sender events and socket events, and unsubscribe
 * cancels them, so the two calls must be paired. Messages typed before a user exists are queued in
 * the sender under random UUIDs and sent once the user is saved or the chat is created.
 */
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
import android.content.SharedPreferences
import androidx.core.content.edit
import com.gapps.library.api.VideoService
import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.base.BaseViewModel
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.models.mappers.MessageMappers
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.user_model.NCustomerToHcUserModelMapper
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.HcSocketChannelEvent
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.repository.models.socket.new_api.SSettings
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.remote.messages.SendingEvent
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.repository.use_cases.EnableDebugModeUseCase
import com.synevik.library.repository.use_cases.GetUnsentMessagesUseCase
import com.synevik.library.repository.use_cases.HcCustomerInitializedUseCase
import com.synevik.library.repository.use_cases.HcEmitInnerSocketEventUseCase
import com.synevik.library.repository.use_cases.HcEmitTypingEventsUseCase
import com.synevik.library.repository.use_cases.HcEndChatUseCase
import com.synevik.library.repository.use_cases.HcGetAdvancedSettingsUseCase
import com.synevik.library.repository.use_cases.HcGetAgentUseCase
import com.synevik.library.repository.use_cases.HcGetArticlePreviewUseCase
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.repository.use_cases.HcGetUserModelUseCase
import com.synevik.library.repository.use_cases.HcLoadChatUseCase
import com.synevik.library.repository.use_cases.HcMessagesPageUseCase
import com.synevik.library.repository.use_cases.HcObserveAgentsUseCase
import com.synevik.library.repository.use_cases.HcObserveChatsStateCounterUseCase
import com.synevik.library.repository.use_cases.HcObserveDraftMessageUseCase
import com.synevik.library.repository.use_cases.HcObserveSocketEventsUseCase
import com.synevik.library.repository.use_cases.HcObserveSocketStatusUseCase
import com.synevik.library.repository.use_cases.HcRateChatUseCase
import com.synevik.library.repository.use_cases.HcReadChatUseCase
import com.synevik.library.repository.use_cases.HcSaveDraftMessageUseCase
import com.synevik.library.repository.use_cases.HcSaveLastChatIdUseCase
import com.synevik.library.repository.use_cases.HcSaveUserDataModelUseCase
import com.synevik.library.repository.use_cases.HcSetCurrentChatStateUseCase
import com.synevik.library.repository.use_cases.HcSubscribeOnTypingEventsUseCase
import com.synevik.library.repository.use_cases.HcUnsubscribeFromTypingEventsUseCase
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.ChatState
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.models.organization.HcChatsConfig
import com.synevik.library.ui.models.socket.HcSocketStatus
import com.synevik.library.ui.screens.chat.delegates.LogsAccumulator
import com.synevik.library.ui.screens.chat.delegates.LogsAccumulatorImpl
import com.synevik.library.ui.screens.chat.delegates.MessagesDelegate
import com.synevik.library.ui.screens.chat.delegates.MessagesDelegateImpl
import com.synevik.library.ui.screens.chat.delegates.MetricDelegate
import com.synevik.library.ui.screens.chat.delegates.MetricsDelegateImpl
import com.synevik.library.ui.screens.chat.delegates.PreChatDelegate
import com.synevik.library.ui.screens.chat.delegates.PreChatDelegateImpl
import com.synevik.library.ui.screens.chat.delegates.TestMessageDelegate
import com.synevik.library.ui.screens.chat.delegates.TestMessagesDelegateImpl
import com.synevik.library.ui.screens.chat.states.ChatActionsViewState
import com.synevik.library.ui.screens.chats_list.ChatsThresholdWarden
import com.synevik.library.utils.constants.isValidId
import com.synevik.library.utils.extensions.appendBold
import com.synevik.library.utils.extensions.buildMarkdown
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.uri.SUri
import java.util.UUID
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * Requests one page of 20 messages and passes them to handleMessages. Loading and loaded states
 * are emitted only when showProgress is set, as the Initial kind when isInitial is set and the
 * Continuous kind otherwise. Page 0 also reads broadcast data and marks the chat read. The outer
 * finally resets isMessagesLoading, which the public loadMessagesPage set to true, so a failed or
 * cancelled load never blocks later requests.
 */
private suspend fun HcChatViewModel.loadMessagesPage(
    scope: CoroutineScope,
    isInitial: Boolean,
    showProgress: Boolean,
    page: Int
) {
    // Only an initial load with progress wipes the list. A silent reload of page 0 keeps the
    // current messages on screen until handleMessages replaces them.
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
            val messagesDataBundle = messagesPageUseCase.invoke(chatId = chatId, pageSize = 20, page = page, lastMessageId = null, isBroadcastChat = isBroadcastChat)
            val messages = messagesDataBundle.messagesList
            if (page == 0) {
                if (isBroadcastChat) {
                    // Broadcast data comes only from the first message of the page. With an empty
                    // page, or a first message without broadcast data, neither setter runs.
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
            // Access and deletion errors become their own screen events with no error view state.
            // Any other error emits both a general Error event and an Error view state.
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
                    // A cancellation caught above as an Exception also lands here. ensureActive
                    // throws again once the scope is no longer active, so cancellation still ends
                    // the coroutine after the events are emitted.
                    scope.coroutineContext.ensureActive()
                }
            }
        }
    } finally {
        // Runs on success, on failure and on cancellation alike.
        isMessagesLoading = false
    }
}

/**
 * Maps the online flag to ONLINE or OFFLINE and keeps the changed user's id in the emitted state.
 */
private suspend fun HcChatViewModel.onAgentOnline(userChangedData: SUserChanged) {
    val userState = if (userChangedData.isOnline) {
        UserStateData(UserState.ONLINE, userChangedData.id)
    } else {
        UserStateData(UserState.OFFLINE, userChangedData.id)
    }
    _userState.emit(userState)
}

/**
 * Ignores deletions of any chat other than the current one.
 */
private suspend fun HcChatViewModel.onChatDeleted(deleted: NChatData) {
    if (deleted.id == chatId) {
        _chatEvent.emit(ChatViewEvent.ChatDeleted)
    }
}

/**
 * Drops deletions that belong to another chat before they reach handleMessageDeleted.
 */
private suspend fun HcChatViewModel.onMessageDeleted(deleted: MessagesSocketDeleted) {
    if (deleted.chat != chatId) return

    handleMessageDeleted(deleted)
}

/**
 * Receives its use cases and delegates through the constructor. The MetricDelegate,
 * PreChatDelegate, MessagesDelegate, TestMessageDelegate and LogsAccumulator members are served by
 * the injected implementations through Kotlin interface delegation. The class itself is the scope
 * passed to stateIn and shareIn and used by launch.
 */
internal class HcChatViewModel(
    observeAgentsUseCase: HcObserveAgentsUseCase,
    observeUnreadChatsCounterUseCase: HcObserveChatsStateCounterUseCase,
    chatsThresholdWarden: ChatsThresholdWarden,
    private val videoService: VideoService,
    internal val messagesSender: MessagesSender,
    private val messageMappers: MessageMappers,
    private val customerMapper: NCustomerToHcUserModelMapper,
    private val chatMapper: NChatDataToChatInfoMapper,
    internal val messagesPageUseCase: HcMessagesPageUseCase,
    private val saveUserDataModelUseCase: HcSaveUserDataModelUseCase,
    private val sdkConfigUseCase: HcGetSdkConfigUseCase,
    private val getAgentUseCase: HcGetAgentUseCase,
    private val getUserUseCase: HcGetUserModelUseCase,
    private val loadChatUseCase: HcLoadChatUseCase,
    private val saveDraftMessageUseCase: HcSaveDraftMessageUseCase,
    private val getArticlePreviewUseCase: HcGetArticlePreviewUseCase,
    private val rateChatUseCase: HcRateChatUseCase,
    private val endChatUseCase: HcEndChatUseCase,
    private val readChatUseCase: HcReadChatUseCase,
    private val saveLastChatIdUseCase: HcSaveLastChatIdUseCase,
    private val customerInitializedUseCase: HcCustomerInitializedUseCase,
    internal val observeDraftMessageUseCase: HcObserveDraftMessageUseCase,
    private val observeSocketEventsUseCase: HcObserveSocketEventsUseCase,
    private val observeSocketStatusUseCase: HcObserveSocketStatusUseCase,
    private val subscribeOnTypingEventsUseCase: HcSubscribeOnTypingEventsUseCase,
    private val unsubscribeFromTypingEventsUseCase: HcUnsubscribeFromTypingEventsUseCase,
    private val emitTypingEventsUseCase: HcEmitTypingEventsUseCase,
    private val emitInnerSocketEventUseCase: HcEmitInnerSocketEventUseCase,
    private val getAdvancedSettingsUseCase: HcGetAdvancedSettingsUseCase,
    internal val setCurrentChatStateUseCase: HcSetCurrentChatStateUseCase,
    private val metricsDelegate: MetricsDelegateImpl,
    private val preChatDelegate: PreChatDelegateImpl,
    private val messagesDelegate: MessagesDelegateImpl,
    private val testMessageDelegate: TestMessagesDelegateImpl,
    private val getUnsentMessagesUseCase: GetUnsentMessagesUseCase,
    private val logsAccumulatorImpl: LogsAccumulatorImpl,
    private val enableDebugModeUseCase: EnableDebugModeUseCase,
    private val advancedSettingsSp: SharedPreferences,
    internal val logger: HcLogger,
) : BaseViewModel(),
    MetricDelegate by metricsDelegate,
    PreChatDelegate by preChatDelegate,
    MessagesDelegate by messagesDelegate,
    TestMessageDelegate by testMessageDelegate,
    LogsAccumulator by logsAccumulatorImpl {

    // Rebuilt by buildConfig on every read, so two reads inside one method, for example of
    // isOrganizationOnline, can give different answers.
    val sdkConfig: HcChatsConfig get() = sdkConfigUseCase.buildConfig()

    // The mutable flows marked internal are written by the top-level extension functions in this
    // file as well as by the class.
    internal val _userState =
        MutableStateFlow<UserStateData>(UserStateData())
    // Starts as true, so the screen reports a connection before any status arrives.
    internal val _connectionState = MutableStateFlow(true)
    private val _chatData = MutableStateFlow(ChatData())
    // Has no replay or buffer. An emit with no collector returns at once and the event is lost,
    // which is why setChatId waits for a subscriber before emitting.
    internal val _chatEvent = MutableSharedFlow<ChatViewEvent>()
    private val _chatActionsViewState = MutableSharedFlow<ChatActionsViewState>()
    internal val _textToCopy = MutableSharedFlow<String>()
    internal val _messageViewState = MutableSharedFlow<MessageViewState>()
    // Set to true by the public loadMessagesPage before it launches and reset in the extension's
    // finally block. While it is true, further page requests are dropped.
    internal var isMessagesLoading = false
    // Holds the ids of agents who took part in this chat. Once it is non-empty, the agents list is
    // narrowed to these ids.
    private val _communicatedAgents = MutableStateFlow<Set<Int>>(emptySet())

    // Starts the upstream at once. While the chat data has no customer the value stays null, and
    // chatCustomer falls back to the stored user.
    private val _chatCustomer = _chatData
        .map { it.customer }
        .stateIn(this, SharingStarted.Eagerly, null)

    // With the department picker on and a department id that is neither null nor 0, only agents
    // listing that department remain. Example: departmentId 5 keeps agents whose departments
    // contain 5, while 0 or null keeps all of them. The map runs only when the agents flow emits,
    // so a department change shows up on the next agents emission.
    private val _filteredAgents = HcChatVisibleAgentsFlow(observeAgentsUseCase())
        .map { agents ->
            val isDepartmentsEnabled = hasDepartmentPicker
            with(agents) {
                if (isDepartmentsEnabled) {
                    // The receiver of with is a List, so departmentId resolves to this view
                    // model's getter. The local copy gives a stable value that smart-casts to
                    // non-null.
                    val departmentId = departmentId
                    if (departmentId != null && departmentId !in 0..0) {
                        return@with filter { agent -> agent.departments.contains(departmentId) }
                    }
                }
                return@with this@with
            }
        }

    // The getters chatId, isNewChat, departmentId, isBroadcastChat, isClosed and isChatCreating
    // all read its current value.
    internal val _chatState = MutableStateFlow(ChatState())
    private val isWaitingMessageFormRequested get() = _chatState.value.isWaitingMessageFormRequested

    // Holds the three collector jobs started by subscribeOnEvents, which unsubscribe cancels.
    private var eventsHandlersList = mutableListOf<Job>()

    val connectionState = _connectionState.asStateFlow()
    val messageViewState = _messageViewState.asSharedFlow()

    // Example: communicated {3, 7} leaves only agents with id 3 or 7, and an empty set passes
    // every filtered agent through. Starts on the first collector with an empty list.
    val agents: StateFlow<List<HcUserModel>> =
        combine(
            _filteredAgents,
            _communicatedAgents,
        ) { agents, communicatedAgents ->
            if (communicatedAgents.isNotEmpty()) {
                agents.filter { it.id in communicatedAgents }
            } else {
                agents
            }
        }.stateIn(this, SharingStarted.Lazily, emptyList())

    // Each new ChatState value cancels the previous draft observation and starts one for the
    // current chat id, or yields null when the id is invalid. A change to any field re-subscribes,
    // even when the id stays the same.
    @ExperimentalCoroutinesApi
    val draftMessage = _chatState
        .flatMapLatest {
            val chatId = _chatState.value.chatId
            if (chatId.isValidId) {
                observeDraftMessageUseCase(chatId)
            } else {
                flowOf(null)
            }
        }
        .stateIn(this, SharingStarted.Lazily, null)
    val chatsState = observeUnreadChatsCounterUseCase()

    val chatEvent = _chatEvent.asSharedFlow()

    // Merges this class's action events with the messages delegate's. Upstream starts only on the
    // first subscriber, and with no replay, actions emitted before that are lost.
    val chatActions = merge(
        _chatActionsViewState,
        messagesDelegate.delegateChatActionsFlow
    ).shareIn(this, SharingStarted.Lazily)

    val textToCopy = _textToCopy.asSharedFlow()

    // Reads the socket status flow's current value on every access.
    internal val socketStatus: HcSocketStatus get() = observeSocketStatusUseCase().value
    // Reads the same preferences key that disableDebugMode clears, defaulting to off.
    val isDebugModeEnabled get() = advancedSettingsSp.getBoolean("enable_debug", false)

    // Passes each pair of chat data and creation permission through hcChatViewModelChatData. Until
    // the first combination, collectors see the raw chat data.
    val chatData = combine(
        _chatData,
        chatsThresholdWarden.chatCreationAllowedState,
    ) { chat, isCreationAllowed ->
        hcChatViewModelChatData(chat, isCreationAllowed)
    }.stateIn(this, SharingStarted.Lazily, _chatData.value)

    // Each getter reads live state, so two reads in one coroutine can differ if state changed in
    // between.
    val chatId get() = _chatState.value.chatId
    val isNewChat get() = _chatState.value.isNewChat
    val departmentId get() = _chatState.value.departmentId
    val isBroadcastChat get() = _chatState.value.isBroadcastChat
    val isClosed get() = _chatState.value.isClosed
    val isChatCreating get() = _chatState.value.isChatCreating

    val userState = _userState.asStateFlow()

    // Falls back from the loaded chat's customer to the stored current user wrapped in
    // HcUserModel. Null means no customer exists yet, which checkUserIsInitialized relies on.
    val chatCustomer: HcUserModel?
        get() = _chatCustomer.value ?: getUser()?.run { HcUserModel(this) }

    private fun subscribeOnEvents() {
        // This collector is added to eventsHandlersList, so unsubscribe cancels it and subscribe
        // starts it again.
        launch {
            _chatState.collect(ChatStateCollector())
        }.also(eventsHandlersList::add)

        // Results of message sending, such as errors and optimistic new messages, go to
        // HcChatSendEventCollector with this view model.
        launch {
            messagesSender.events.collect(HcChatSendEventCollector(this@HcChatViewModel))
        }.also(eventsHandlersList::add)

        // Socket channel events go to HcChatSocketEventCollector with this view model.
        launch {
            observeSocketEventsUseCase().collect(HcChatSocketEventCollector(this@HcChatViewModel))
        }.also(eventsHandlersList::add)
    }

    private fun subscribeOnLogMessages() {
    }

    /**
     * common
     * */
    fun isSameChat(id: Int) = chatId.isValidId && id == chatId

    // Bot-locked chats keep no drafts. NonCancellable lets the save finish even if the view
    // model's scope is cancelled as the screen closes.
    fun saveDraftMessage(text: String?) {
        if (isBotLockedChat) return
        launch(NonCancellable) {
            saveDraftMessageUseCase.saveDraftMessage(chatId, text)
        }
    }

    // Every call adds three new jobs, so a second call without unsubscribe runs duplicate
    // collectors.
    fun subscribe() {
        subscribeOnEvents()
    }

    // Clears the current chat state, stops typing events for the current chat id, then cancels the
    // collector jobs.
    fun unsubscribe() {
        setCurrentChatStateUseCase(null)
        unsubscribeFromTypingEventsUseCase(chatId)
        eventsHandlersList.forEach { it.cancel() }
    }

    // Reloads page 0 only after a connection that existed before has dropped, for an initialized
    // customer in an existing chat. Example: the very first connection still pending means
    // isFirstConnection is true, so nothing reloads.
    fun checkRefreshChat() {
        val isSocketDisconnected = !socketStatus.isConnected
        val isSocketWasConnectedBefore = !socketStatus.isFirstConnection
        val isCustomerInitialized = customerInitializedUseCase()
        if (isSocketDisconnected && isSocketWasConnectedBefore && isCustomerInitialized && !isNewChat) {
            loadMessagesPage(0)
        }
    }

    // Stores the id and broadcast flag and persists them as the last chat before branching on
    // isNewChat. The branch waits for the screen to collect chatEvent, so its events are not lost.
    fun setChatId(id: Int, isBroadcastChat: Boolean) {
        launch {
            _chatState.update { it.copy(chatId = id, isBroadcastChat = isBroadcastChat) }
            saveLastChatData(id, isBroadcastChat)
            // The screen collects its events once started; those below wait for it.
            _chatEvent.subscriptionCount.first { it > 0 }
            // For a new chat, the department form is requested only if preChatEnabled is still
            // off, which prevents a repeat; otherwise a NewChat event is emitted.
            if (isNewChat) {
                refresh()
                subscribeOnLogMessages()
                val isPreChatEnabled = checkDepartmentsPreChatForm()

                if (isPreChatEnabled) {
                    if (!preChatEnabled) {
                        _chatEvent.emit(ChatViewEvent.DepartmentsFormRequest)
                        setPreChatEnabled(true)
                    }
                } else _chatEvent.emit(ChatViewEvent.NewChat)
                // Queued messages are shown whichever event was emitted above.
                handleMessages(
                    getUnsentMessagesUseCase(-1)
                )
            } else {
                // For an existing chat, the team online or offline event comes first, then
                // initCreatedChat loads the chat info and first page.
                checkOrganizationOffline()
                initCreatedChat(id, isBroadcastChat)
            }
        }
    }

    fun setChatIsClosed(isClosed: Boolean) {
        _chatState.update {
            it.copy(isClosed = isClosed)
        }
    }

    // The inner call goes to the String? overload of setDepartmentId, not back into this method. A
    // team status event and a NewChat event follow.
    fun setDepartmentId(departmentId: Int?) {
        launch {
            _chatState.update { it.copy(departmentId = departmentId) }
            setDepartmentId(departmentId?.toString())
            checkOrganizationOffline()
            _chatEvent.emit(ChatViewEvent.NewChat)
        }
    }

    // Page 0 counts as initial. Requests are dropped for a new chat or while a load runs, and the
    // flag is set before launch, so a second call arriving at once is rejected. Example: asking
    // for page 1 while page 0 loads does nothing, and the request is not queued.
    fun loadMessagesPage(page: Int, showProgress: Boolean = true) {
        if (!isNewChat && !isMessagesLoading) {
            isMessagesLoading = true
            launch { loadMessagesPage(this, page == 0, showProgress, page) }
        }
    }

    // The draft is cleared only after sendBotAnswer returns. The customer id passed can be null
    // when no customer exists.
    fun answerBot(
        parameters: MessageModel.BotParameters,
        item: MessageModel.AnswerVariant? = null,
        textPlaceholder: String? = null,
        value: String? = null,
    ) {
        launch {
            messagesSender.sendBotAnswer(chatId, parameters, item, value, textPlaceholder, chatCustomer?.id)
            clearDraft()
        }
    }

    // Wraps one part into a list for the list overload.
    fun sendMessage(
        messagePart: MessagePart,
        subject: String? = null,
        isNote: Boolean = false,
    ) {
        sendMessage(
            messageParts = listOf(messagePart),
            subject = subject,
            isNote = isNote,
        )
    }

    // Each part goes to the text, department, subject and uri overload, which launches its own
    // coroutine. The parts start in list order but are not awaited one after another. Text parts
    // give text, Image and File parts give a uri, and any other part gives neither. A null list
    // sends nothing.
    fun sendMessage(
        messageParts: List<MessagePart>? = null,
        subject: String? = null,
        isNote: Boolean = false,
    ) {
        launch {
            messageParts?.forEach { part ->
                sendMessage(
                    text = (part as? MessagePart.Text)?.text,
                    subject = subject,
                    uri = (part as? MessagePart.Image)?.uri ?: (part as? MessagePart.File)?.file?.uri,
                )
            }
        }

    }

    // The department default is read at call time. An initialized user gets the text sent first
    // and then the file. Otherwise the message is queued with a fresh UUID and sent later by
    // sendDelayedMessages. Example: text "hi" plus a uri for an initialized user runs sendText and
    // then sendFile.
    fun sendMessage(
        text: String? = null,
        departmentId: Int? = this.departmentId,
        subject: String? = null,
        uri: SUri? = null,
    ) {
        launch {
            // Captured before checkUserIsInitialized suspends, so the value belongs to the moment
            // of sending.
            val isOrganizationOnline = sdkConfig.isOrganizationOnline
            val isUserInitialized = checkUserIsInitialized()

            // For a new chat, the loading state is closed and isChatCreating is raised before user
            // checks, and it is lowered in onChatCreated.
            if (isNewChat) {
                _messageViewState.emit(MessageViewState.InitialLoaded)
                _chatState.update { it.copy(isChatCreating = true) }
            }

            // checkUserIsInitialized may itself show the pre-chat form or start creating the user
            // before returning false.
            if (isUserInitialized) {
                if (text != null) {
                    messagesSender.sendText(
                        chatId = chatId,
                        text = text,
                        subject = subject,
                        departmentId = departmentId?.toString(),
                        isOrganizationOnline = isOrganizationOnline,
                        isBroadcastChat = isBroadcastChat
                    )
                    clearDraft()
                }
            } else {
                // The same UUID ties the queued entry in _chatState to the pending data held by
                // the sender.
                val uuid = UUID.randomUUID().toString()
                _chatState.update {
                    it.copy(delayedMessageUuids = it.delayedMessageUuids + uuid)
                }
                messagesSender.addPendingData(
                    uuid = uuid,
                    text = text,
                    subject = subject,
                    uri = uri
                )
                return@launch
            }

            if (uri != null) {
                messagesSender.sendFile(
                    chatId = chatId,
                    uri = uri,
                    isBroadcastChat = isBroadcastChat
                )
            }
        }
    }

    // A null set is ignored and keeps the previous one. An empty set replaces it and turns the
    // agent filter off.
    fun setCommunicatedAgents(agents: Set<Int>?) {
        agents?.let {
            _communicatedAgents.value = it
        }
    }

    // A new user is merged into the stored one, and when the merge returns null the new user is
    // used as is; without a user argument, null is saved. After saving, queued messages are sent
    // and the welcome form may be requested. Any failure is only logged, so queued UUIDs stay in
    // place.
    fun createUserAndSendMessage(user: HCUser? = null, departmentId: Int? = null) {
        val finalUser = user?.let { newUser ->
            getUser()?.let { oldUser -> oldUser.merge(newUser) ?: newUser } ?: newUser
        }
        launch {
            try {
                saveUserDataModelUseCase(finalUser)
                logger.d("HCSocketRepository", "User created")
                sendDelayedMessages(departmentId)
                requestWelcomeForm()
            } catch (error: Exception) {
                logger.d("HCLog", "Can't update or create user: ${error.message}")
                error.printStackTrace()
            }
        }
    }

    fun loadVideo(url: String?, callback: (VideoPreviewModel) -> Unit) {
        // A null url reports an error preview to the callback at once, without calling the video
        // service.
        url ?: return callback(VideoPreviewModel.error())
        videoService.loadVideoPreview(url, {
            callback(it)
        })
    }

    // On any exception the callback receives an empty KbOutModel, so the caller still gets an
    // answer.
    fun loadArticle(articleId: Int, callback: (KbOutModel) -> Unit) {
        launch {
            try {
                val kbOutModel = getArticlePreviewUseCase.getArticlePreview(articleId)
                callback(kbOutModel)
            } catch (e: Exception) {
                callback(KbOutModel())
                logger.debugThrowable("loadArticle", e)
            }
        }
    }

    // Typing is not reported for new, blocked-customer, bot-locked or broadcast chats, or when no
    // customer is known. No locale is sent.
    fun emitTyping(messageText: String?) {
        if (isNewChat) return
        if (sdkConfig.isCustomerBlocked) return
        if (isBotLockedChat) return
        if (isBroadcastChat) return
        val user = chatCustomer ?: return
        emitTypingEventsUseCase(
            chatId = chatId,
            customerName = user.name,
            customerId = user.id,
            customerLocale = null,
            messageText = messageText,
        )
    }

    // The rating request disappears from the screen only after the rating succeeds; a failure is
    // only logged.
    fun rateChat(rating: Int) {
        launch {
            try {
                rateChatUseCase.rateChat(chatId, rating)
                _chatActionsViewState.emit(ChatActionsViewState.RatingRequestGone)
            } catch (error: Exception) {
                logger.d("rateChat", "rate chat error", error)
            }
        }
    }

    // Failures are only logged, and the screen gets no event here.
    fun endChat() {
        launch {
            try {
                endChatUseCase.endChat(chatId)
            } catch (error: Exception) {
                logger.d("endChat", "end chat error", error)
            }
        }
    }

    @Deprecated(
        message = "Use sdkConfig.isOrganizationOnline",
        replaceWith = ReplaceWith("sdkConfig.isOrganizationOnline")
    )
    fun isTeamOnline(): Boolean = sdkConfig.isOrganizationOnline

    fun generateTextToCopy(message: MessageModel) {
        launch {
            hcChatViewModelTextToCopy(message)
        }
    }

    fun getAgent(id: Int?) = getAgentUseCase.getAgent(id)

    // Persists a null id with the broadcast flag off, in a NonCancellable coroutine.
    fun removeLastChatData() = saveLastChatData(null, false)

    // Both commands enable debug mode and post a TECH test message with the version;
    // SHOW_DEBUG_FLAG adds a first line saying debug mode is on. Any other text goes to
    // printDebugMessage. Example: "version" posts only the version line.
    fun onDebugEvent(type: String) {
        when (type) {
            SHOW_DEBUG_FLAG -> launch {
                enableDebugModeUseCase.execute()
                val versionDebugMessage = buildMarkdown {
                    append("Debug mode is enabled\n")
                    appendBold("Version:")
                    append(" ")
                    append("3.4.8")
                }
                handleMessagesAdded(
                    listOfNotNull(
                        createTestMessage(
                            text = versionDebugMessage,
                            from = MessageModel.From.TECH
                        )
                    )
                )
            }

            VERSION -> {
                launch {
                    enableDebugModeUseCase.execute()
                    val versionDebugMessage = buildMarkdown {
                        appendBold("Version:")
                        append(" ")
                        append("3.4.8")
                    }
                    handleMessagesAdded(
                        listOfNotNull(
                            createTestMessage(
                                text = versionDebugMessage,
                                from = MessageModel.From.TECH
                            )
                        )
                    )
                }
            }

            else -> printDebugMessage(type)
        }
    }

    /**
     * Turns off what the debug commands turned on.
     */
    fun disableDebugMode() {
        // The core-ktx edit block applies asynchronously by default; isDebugModeEnabled reads
        // "enable_debug" from the same preferences.
        advancedSettingsSp.edit {
            putBoolean("enable_logger_chat", false)
            putBoolean("enable_debug", false)
        }
    }

    // In a new chat the text stays local as a TECH test message; in an existing chat it is sent as
    // a real message with the current department.
    fun printDebugMessage(type: String) {
        launch {
            if (isNewChat) {
                handleMessagesAdded(listOfNotNull(createTestMessage(type, MessageModel.From.TECH)))
            } else {
                sendMessage(type, departmentId)
            }
        }
    }

    // The message leaves the list only if the sender's cancel call returned without throwing.
    fun cancelMessageSending(message: MessageModel) {
        launch {
            try {
                messagesSender.cancelMessageSending(message)
                handleMessageDeleted(message.uuid)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // UUID.fromString throws for a uuid that is not in UUID form, and that failure is caught and
    // printed like any send error.
    fun retryMessageSending(message: MessageModel) {
        launch {
            try {
                messagesSender.sendPendingMessage(
                    chatId = chatId,
                    uuid = UUID.fromString(message.uuid),
                    departmentId = departmentId?.toString(),
                    isOrganizationOnline = sdkConfig.isOrganizationOnline
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * local
     * */
    private fun checkDepartmentsPreChatForm(): Boolean =
        hasDepartmentPicker && isNewChat && chatCustomer != null && sdkConfig.isCustomerHaveChats

    // Both branches emit, so every call delivers exactly one team status event based on the
    // current config.
    private suspend fun checkOrganizationOffline() {
        if (sdkConfig.isOrganizationOnline) _chatEvent.emit(ChatViewEvent.TeamOnline)
        else _chatEvent.emit(ChatViewEvent.TeamOffline)
    }

    // Read receipts for other chats are ignored.
    internal fun onMessagesRead(chatId: Int, messagesIds: List<Int>) {
        if (chatId != this.chatId) return
        launch {
            markMessagesAsRead(messagesIds)
        }
    }

    // The settings are only logged. The online status is read again from sdkConfig, not from the
    // event.
    internal suspend fun onTeamOnline(settings: SSettings) {
        logger.d("Chat", "Settings changed: $settings")
        checkOrganizationOffline()
    }

    // Reads only with a valid id and the read-on-open setting on. A failed read is logged and does
    // not stop the caller.
    internal suspend fun setChatReadState() {
        val shouldReadChatOnOpen = getAdvancedSettingsUseCase().shouldReadChatOnOpen
        if (chatId.isValidId && shouldReadChatOnOpen) {
            try {
                readChatUseCase.readChat(chatId, isBroadcastChat)
            } catch (error: Exception) {
                logger.d("setChatReadState", "read chat error", error)
            }
        }
    }

    // Unlike the socket handlers, the state carries no user id.
    private fun setIsOnline(isOnline: Boolean) {
        _userState.value = if (isOnline) UserStateData(UserState.ONLINE) else UserStateData(UserState.OFFLINE)
    }

    // Shown at most once until hidden. Setting the flag wakes ChatStateCollector, which, while
    // subscribed and with the customer initialized, emits TeamOnline and hides the form again.
    private suspend fun requestWelcomeForm() {
        if (isWaitingMessageFormRequested) return
        if (isWaitingMessageEnabled()) {
            _chatActionsViewState.emit(ChatActionsViewState.WaitingFormRequestVisible)
            _chatState.update { it.copy(isWaitingMessageFormRequested = true) }
        }
    }

    private fun isWaitingMessageEnabled() = sdkConfig.isWaitingMessageVisible &&
            sdkConfig.isOrganizationOnline

    // Does nothing if the form was never requested, so a repeat call emits nothing.
    private fun hideWelcomeForm() {
        launch {
            if (!isWaitingMessageFormRequested) return@launch
            _chatActionsViewState.emit(ChatActionsViewState.WaitingFormRequestGone)
            _chatState.update { it.copy(isWaitingMessageFormRequested = false) }
        }
    }

    /**
     * @return true if the user has been initialized and the message can be sent right away
     * */
    private suspend fun checkUserIsInitialized(): Boolean {
        // Existing chats always return true. For a new chat, a required pre-chat form is requested
        // once and returns false, while an already shown one returns true. With no pre-chat form
        // and no customer, user creation is started and false is returned. Example: a new chat
        // with a stored user and no pre-chat returns true.
        if (!isNewChat) return true
        if (isPreChatRequired()) {
            if (!preChatEnabled) {
                _chatActionsViewState.emit(ChatActionsViewState.PreChatFormRequest)
                setPreChatEnabled(true)
                return false
            }
        } else if (chatCustomer == null) {
            createUserAndSendMessage()
            return false
        }
        return true
    }

    // Sends every queued UUID with the current chat id, then clears the set. If a send throws, the
    // remaining ones are skipped and the set stays as it was.
    private suspend fun sendDelayedMessages(departmentId: Int? = null) {
        val cids = _chatState.value.delayedMessageUuids
        if (cids.isEmpty()) {
            logger.d(
                "HCMessagesSender",
                "No delayed message cid found, sending message without cid"
            )
            return
        }
        cids.forEach { cid ->
            messagesSender.sendPendingMessage(
                chatId = chatId,
                uuid = UUID.fromString(cid),
                departmentId = departmentId?.toString(),
                isOrganizationOnline = sdkConfig.isOrganizationOnline
            )
        }
        _chatState.update { it.copy(delayedMessageUuids = emptySet()) }
    }

    // Saving null as the text clears the draft of the current chat.
    internal suspend fun clearDraft() {
        saveDraftMessageUseCase.saveDraftMessage(chatId, null)
    }

    private fun getUser() = getUserUseCase.currentUser()

    // Forwards to the messages delegate inside a new coroutine, passing this view model along.
    internal fun onMessageError(chatId: Int, messageCid: String, error: Throwable) {
        launch {
            messagesDelegate.onMessageError(chatId, messageCid, error, this@HcChatViewModel)
        }
    }

    internal fun onNewMessagesArrived(chatId: Int, messages: List<MessageModel>) {
        launch {
            messagesDelegate.onNewMessagesArrived(chatId, messages, this@HcChatViewModel)
        }
    }

    // Repeats the save and state update done by setChatId, so it also serves direct callers.
    // Broadcast chats get their own event before the info and page-0 loads.
    private suspend fun initCreatedChat(id: Int, isBroadcastChat: Boolean) {
        saveLastChatData(id, isBroadcastChat)
        _chatState.update { it.copy(chatId = id, isBroadcastChat = isBroadcastChat) }
        if (isBroadcastChat) _chatEvent.emit(ChatViewEvent.NewBroadcastChat)
        loadChatInfo(id)
        loadMessagesPage(0)
    }

    // Loads only while no valid chat data is held and the chat is neither new nor broadcast;
    // broadcast data comes from the first message page instead. On success, the bot lock, closed
    // flag, data, agents, online state and typing subscription are set in that order.
    private fun loadChatInfo(chatId: Int) {
        if (!_chatData.value.id.isValidId && !isNewChat && !isBroadcastChat) {
            launch {
                try {
                    val chatData = loadChatUseCase(
                        chatId = chatId,
                        broadcastChat = false
                    )
                    isBotLockedChat = chatData.isLockedByBot
                    _chatState.update { it.copy(isClosed = chatData.isClosed) }
                    _chatData.value = chatData
                    setCommunicatedAgents(chatData.communicatedAgents)
                    setIsOnline(chatData.isOnline)
                    subscribeOnTypingEventsUseCase(chatId)
                } catch (error: Exception) {
                    error.printStackTrace()
                    if (error is ChatAccessException)
                        _chatEvent.emit(ChatViewEvent.ChatUnavailable)
                    else if (error is ChatDeletedException)
                        _chatEvent.emit(ChatViewEvent.ChatDeleted)
                    else {
                        _chatEvent.emit(ChatViewEvent.Error(error))
                        // Errors map to events as in the page load; ensureActive ends the
                        // coroutine if it was cancelled.
                        coroutineContext.ensureActive()
                    }
                    logger.e("HcChatViewModel", error)
                }
            }
        } else logger.d("Chat", "Skip loading chat info. chatId: $chatId, isNewChat: $isNewChat, isBroadcastChat: $isBroadcastChat")
    }

    // Acts only while the chat is new or broadcast. A broadcast chat is switched to the created
    // id, the old broadcast is removed through an inner socket event, and it is marked replied
    // before the broadcast flag is cleared. The normal new-chat steps then follow.
    internal fun onChatCreated(chatData: NChatData) {
        launch {
            if (!isNewChat && !isBroadcastChat) return@launch
            if (isBroadcastChat) {
                // Kept before the state update overwrites chatId, since the removal event needs
                // the old broadcast id.
                val broadcastId = chatId
                _chatState.update {
                    it.copy(chatId = chatData.id, isBroadcastChat = true)
                }
                emitInnerSocketEventUseCase("removeChat", broadcastId)
                setBroadcastMessageReplied()
                _chatState.update { it.copy(isBroadcastChat = false) }
            }
            val isUserInitialized = checkUserIsInitialized()
            if (isUserInitialized && isNewChat) requestWelcomeForm()
            // isChatCreating drops here, after the user check and welcome form, and the chat id
            // becomes the created one.
            _chatState.update { it.copy(chatId = chatData.id, isChatCreating = false) }
            val chat = chatMapper.map(chatData)
            _chatData.value = chat
            subscribeOnTypingEventsUseCase(chatId)
            saveLastChatData(chatData.id, false)
            _chatEvent.emit(ChatViewEvent.ChatCreated(chat.id))
            val lastMessage = chat.lastMessage
            isBotLockedChat = chat.isLockedByBot
            checkTempMessages(chat.id)

            // The chat's last message goes through onNewMessagesArrived, which launches
            // separately, before queued messages are sent.
            lastMessage?.let { onNewMessagesArrived(chatId, listOf(it)) }
            sendDelayedMessages()
        }
    }

    private fun clearChatData() {
        _chatData.value = ChatData()
    }

    // NonCancellable lets the id persist even if the screen's scope is cancelled right after.
    private fun saveLastChatData(id: Int?, isBroadcastChat: Boolean) {
        launch(NonCancellable) {
            saveLastChatIdUseCase.saveLastChatId(id, isBroadcastChat)
        }
    }

    // Sets the typing state with the mapped customer; nothing here resets it afterwards.
    internal fun onTypingMessage(typingItem: NCustomer) {
        launch {
            _userState.emit(UserStateData(UserState.SOMEONE_TYPING, customerMapper.map(typingItem)))
        }
    }

    // Every message is mapped first. Messages for other chats are ignored, except that a new chat
    // keeps them through addPendingMessage under their own chat id. For this chat, an agent id
    // hides the welcome form and an agent message marks the chat read.
    internal fun onNewMessage(newMessage: NMessage) {
        launch {
            val message = messageMappers.messageItemMapper.map(newMessage)
            if (newMessage.chat != chatId) {
                if (isNewChat) addPendingMessage(newMessage.chat, message)
                return@launch
            }
            isBotLockedChat = _chatData.value.isLockedByBot

            handleMessagesAdded(listOf(message))
            if (newMessage.agent.isValidId) hideWelcomeForm()
            if (newMessage.isFromAgent()) setChatReadState()
        }
    }

    // Edits for other chats are ignored before mapping.
    internal fun onMessageChanged(changed: MessageSocketEdit) {
        launch {
            if (changed.chat != chatId) return@launch
            handleMessageChanged(
                messageMappers.messageSocketEditItemMapper.listMapOf(changed)
            )
        }
    }

    // Every deletion is passed on, whatever its chat id.
    internal fun onMessageDeleted(deleted: MessagesSocketDeleted) {
        launch {
            handleMessageDeleted(deleted)
        }
    }

    // Any valid deleted id clears the held chat data, even for another chat; messages are cleared
    // only for this chat when it is not new.
    internal fun onChatDeleted(deleted: NChatData) {
        launch {
            if (!deleted.id.isValidId) return@launch
            clearChatData()
            if (!isNewChat && isSameChat(deleted.id)) clearMessages()
        }
    }

    // Matches against the customer from loaded chat data, not the stored user, so nothing changes
    // before chat info loads.
    internal fun onAgentOnline(userChangedData: SUserChanged) {
        launch {
            val chatCustomer = _chatCustomer.value
            if (userChangedData.id == chatCustomer?.id) {
                setIsOnline(userChangedData.isOnline)
            }
        }
    }

    // Null fields in the change keep their previous values. A valid agent id joins the
    // communicated set, which narrows the agents list.
    internal fun onChatChanged(changed: SChatChanged) {
        launch {
            if (!isSameChat(changed.id)) return@launch
            _chatData.update {
                it.copy(
                    status = changed.status ?: it.status,
                    isLockedByBot = changed.locked ?: _chatData.value.isLockedByBot
                )
            }
            isBotLockedChat = _chatData.value.isLockedByBot
            val agent = changed.agent
            if (agent.isValidId) {
                _communicatedAgents.value += agent!!
            }
        }
    }

    // Reacts only while the welcome form flag is set and a waiting message is enabled for an
    // initialized customer: it emits TeamOnline and hides the form.
    private inner class ChatStateCollector : FlowCollector<ChatState> {
        override suspend fun emit(state: ChatState) {
            if (state.isWaitingMessageFormRequested) {
                if (isWaitingMessageEnabled() && customerInitializedUseCase()) {
                    val event = ChatViewEvent.TeamOnline
                    _chatEvent.emit(event)
                    hideWelcomeForm()
                }
            }
        }
    }

    // Routes each socket event to its handler. Settings is awaited in this collector, while the
    // other handlers launch their own coroutines.
    private inner class SocketEventsCollector : FlowCollector<HcSocketChannelEvent> {
        override suspend fun emit(event: HcSocketChannelEvent) {
            when (event) {
                is HcSocketChannelEvent.MessagesRead -> {
                    onMessagesRead(
                        chatId = event.chatId,
                        messagesIds = event.messagesIds
                    )
                }

                is HcSocketChannelEvent.MessageChanged -> {
                    onMessageChanged(event.message)
                }

                is HcSocketChannelEvent.MessageDeleted -> {
                    onMessageDeleted(event.message)
                }

                is HcSocketChannelEvent.Settings -> {
                    onTeamOnline(event.settings)
                }

                is HcSocketChannelEvent.ChatChanged -> {
                    onChatChanged(event.chat)
                }

                is HcSocketChannelEvent.UserOnlineChanged -> {
                    onAgentOnline(event.customer)
                }

                is HcSocketChannelEvent.ChatDeleted -> {
                    onChatDeleted(event.chatData)
                }

                is HcSocketChannelEvent.MessageNew -> onNewMessage(event.message)
                is HcSocketChannelEvent.UserTyping -> onTypingMessage(event.customer)
                is HcSocketChannelEvent.ChatCreated -> onChatCreated(event.chatData)
            }
        }
    }

    private inner class MessagesEventsCollector : FlowCollector<@JvmSuppressWildcards SendingEvent<Int, String>> {
        override suspend fun emit(event: SendingEvent<Int, String>) {
            when (event) {
                is SendingEvent.Error -> {
                    // The message cid is expected as a String in the error's cause; otherwise
                    // return leaves emit and the error is dropped.
                    onMessageError(
                        chatId = event.data,
                        messageCid = event.error.cause as? String ?: return,
                        error = event.error
                    )
                }

                is SendingEvent.NewMessage -> {
                    // Sent messages are shown at once through the optimistic mapper before the
                    // server copy arrives.
                    onNewMessagesArrived(
                        chatId = event.data,
                        messages = messageMappers
                            .messageItemOptimisticMapper()
                            .listMapOf(event.message)
                    )
                }
            }
        }
    }

    // SHOW_DEBUG_FLAG and VERSION are the command strings matched by onDebugEvent.
    companion object {
        const val SHOW_DEBUG_FLAG = "showdebug"
        const val VERSION = "version"

        const val MESSAGES_PAGE_SIZE = 20
    }
}
