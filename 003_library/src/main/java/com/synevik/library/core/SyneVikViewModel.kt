package com.synevik.library.core

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.synevik.library.base.BaseViewModel
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.socket.new_api.SSettings
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.repository.use_cases.HcCustomerInitializedUseCase
import com.synevik.library.repository.use_cases.HcGetInitDataUseCase
import com.synevik.library.repository.use_cases.HcGetLastChatModelUseCase
import com.synevik.library.repository.use_cases.HcGetLastChatUrlUseCase
import com.synevik.library.repository.use_cases.HcGetSdkConfigUseCase
import com.synevik.library.repository.use_cases.HcGetSdkStateUseCase
import com.synevik.library.repository.use_cases.HcGetUserModelUseCase
import com.synevik.library.repository.use_cases.HcLoadApplicationUseCase
import com.synevik.library.repository.use_cases.HcLogoutUseCase
import com.synevik.library.repository.use_cases.HcObserveSdkStateUseCase
import com.synevik.library.repository.use_cases.HcObserveSocketEventsUseCase
import com.synevik.library.repository.use_cases.HcPingUseCase
import com.synevik.library.repository.use_cases.HcSaveInitDataUseCase
import com.synevik.library.repository.use_cases.HcSaveLastChatIdUseCase
import com.synevik.library.repository.use_cases.HcSaveOptionsUseCase
import com.synevik.library.repository.use_cases.HcSendCustomerEventUseCase
import com.synevik.library.repository.use_cases.HcSetChatVisibilityUseCase
import com.synevik.library.repository.use_cases.HcSetSdkStateUseCase
import com.synevik.library.repository.use_cases.HcUnreadChatsCountUseCase
import com.synevik.library.repository.use_cases.HcUpdateUserUseCase
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.organization.HcChatsConfig
import com.synevik.library.utils.isPingEnabled
import com.synevik.library.utils.constants.isValidId
import com.synevik.library.utils.extensions.cancelAllNotifications
import com.synevik.library.utils.extensions.sendEventWithData
import com.synevik.library.utils.extensions.sendHcState
import com.synevik.library.utils.firebase.FirebaseServiceHelper
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.theme_controller.ThemeController
import com.google.gson.Gson
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

internal class SyneVikViewModel(
    private val context: Context,
    private val messagesSender: MessagesSender,
    private val themeController: ThemeController,

    private val logoutUseCase: HcLogoutUseCase,
    private val updateUserUseCase: HcUpdateUserUseCase,
    private val loadApplicationUseCase: HcLoadApplicationUseCase,
    private val customerInitializedUseCase: HcCustomerInitializedUseCase,
    private val pingUseCase: HcPingUseCase,
    private val unreadChatsCountUseCase: HcUnreadChatsCountUseCase,
    private val getUserUseCase: HcGetUserModelUseCase,
    private val getSdkStateUseCase: HcGetSdkStateUseCase,
    private val observeSdkStateUseCase: HcObserveSdkStateUseCase,
    private val setSdkStateUseCase: HcSetSdkStateUseCase,
    private val setChatVisibilityUseCase: HcSetChatVisibilityUseCase,
    private val sdkConfigUseCase: HcGetSdkConfigUseCase,
    private val saveOptionsUseCase: HcSaveOptionsUseCase,
    private val sendCustomerEventUseCase: HcSendCustomerEventUseCase,
    private val saveLastChatIdUseCase: HcSaveLastChatIdUseCase,
    private val getLastChatUrlUseCase: HcGetLastChatUrlUseCase,
    private val saveInitDataUseCase: HcSaveInitDataUseCase,
    private val getInitDataUseCase: HcGetInitDataUseCase,
    private val getLastChatModelUseCase: HcGetLastChatModelUseCase,
    private val observeSocketEventsUseCase: HcObserveSocketEventsUseCase,
    private val logger: HcLogger,
): BaseViewModel(), KoinComponent {

    companion object

    private var job: Job? = null
    private var lastCallbackRef: WeakReference<Callback<String>>? = null

    /**
     * The observers start in the constructor so socket, sender and state events are handled before
     * the first init call.
     */
    init {
        observeSenderEvents()
        observeSocketEvents()
        observeStateEvents()
    }

    override fun getKoin(): Koin = com.synevik.library.utils.hcKoin()

    val chatsConfig: HcChatsConfig
        get() = sdkConfigUseCase.buildConfig()

    val theme: HCTheme
        get() = chatsConfig.options.theme

    val sdkState: SyneVik.State
        get() = getSdkStateUseCase.currentState().current

    val user: HCUser?
        get() = getUserUseCase.currentUser()

    val lastChatUrl: String?
        get() = getLastChatUrlUseCase.lastChatUrl

    val isUserBlocked: Boolean
        get() = user?.blocked == true

    private val isCustomerInitialized: Boolean
        get() = customerInitializedUseCase.isInitialized

    fun sendCloseBroadcast() {
        // LocalBroadcastManager delivers this only inside the app process, to receivers registered
        // for "HC_BROADCAST".
        val intent = Intent("HC_BROADCAST").apply {
            putExtra("type", "close")
        }

        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(
                intent
            )
    }

    fun reinit() {
        // Returns without doing anything when no init data was saved or no user is stored.
        val initModel = getInitDataUseCase.initData ?: return

        val userData = user ?: return

        init(
            organization = initModel.organization,
            appId = initModel.appId,
            secret = initModel.secret,
            user = userData,
            isAutoload = true
        )
    }

    fun init(
        organization: String,
        appId: Int,
        secret: String,
        user: HCUser?,
        callback: Callback<Any?>? = null,
        opts: HCOptions? = null,
        isAutoload: Boolean = false,
    ) {
        val initData = InitModel(organization, appId, secret)
        // A null user falls back to the currently stored user.
        val user = user ?: this.user

        launch {
            // Autoload runs must not overwrite the init data and options that reinit reads back.
            if (!isAutoload) {
                saveInitDataUseCase.saveInitData(initData)

                saveOptionsUseCase.saveOptions(opts)
            }

            runInitialization(
                user = user,
                callback = callback,
                isAutoload = isAutoload,
            )
        }
    }

    fun saveOptions(options: HCOptions?) {
        // NonCancellable lets the save and theme change finish even if the view model scope is
        // cancelled. The theme changes only when the save returns options.
        launch(NonCancellable) {
            val savedOptions = saveOptionsUseCase.saveOptions(options)
                ?: return@launch

            themeController.setTheme(savedOptions.theme)
        }
    }

    fun getUnreadChatsCount(callback: Callback<Int>) {
        // Returns 0 synchronously on the caller's thread instead of failing, so callers always get
        // a count.
        if (!isCustomerInitialized || isUserBlocked) {
            logger.warn("HCLog", "Can't get unread chats count. User is not created or blocked. Returns 0")
            callback.onSuccess(0)
        } else {
            launch {
                try {
                    val unreadCount = unreadChatsCountUseCase.getUnreadChatsCount()

                    callback.onSuccess(unreadCount)
                } catch (e: Exception) {
                    callback.onError(e.localizedMessage ?: "unknown error")
                }
            }
        }
    }

    fun updateUser(user: HCUser?, force: Boolean, removeFirebaseToken: Boolean, callback: Callback<HCUser>?) {
        launch(NonCancellable) {
            try {
                if (force && isCustomerInitialized) {
                    context.cancelAllNotifications()

                    setState(SyneVik.State.LOADING)

                    // The logout gets a null callback so the caller's callback receives only the
                    // result of the update below.
                    logoutAsync(removeFirebaseToken, null)
                }

                // force is false here because any forced reset has already happened through the
                // logout above.
                val result = updateUserAsync(user, force = false)

                callback?.onSuccess(result)
            } catch (e: Exception) {
                callback?.onError(e.localizedMessage ?: "unknown error")
            }
        }
    }

    fun logout(removeFirebaseToken: Boolean, callback: Callback<Any?>?) {
        // State is reset and set to LOADING synchronously, so observers see LOADING before the
        // logout coroutine runs.
        context.cancelAllNotifications()

        setState(SyneVik.State.LOADING)

        launch(NonCancellable) {
            logoutAsync(
                removeFirebaseToken = removeFirebaseToken,
                callback = callback,
            )
        }
    }

    fun trackEvent(eventName: String, data: Map<String, Any?>, callback: Callback<Any?>?) {
        // Without an initialized customer the event is dropped and the callback is never called.
        if (!isCustomerInitialized) return

        launch(NonCancellable) {
            try {
                val result = sendCustomerEventUseCase.sendCustomerEvent(eventName, data)

                callback?.onSuccess(result)
            } catch (e: Exception) {
                e.printStackTrace()

                callback?.onError(e.localizedMessage ?: "Can't track event. Something went wrong.")
            }
        }
    }

    fun sendMessage(text: String?, forceNewChat: Boolean, callback: Callback<String>?) {
        // The callback is held weakly so the view model does not keep the caller alive. Only the
        // most recent sendMessage callback receives the sender's later success or error events.
        lastCallbackRef = WeakReference(callback)

        val initialMessage = text?.takeIf { it.isNotEmpty() }
            ?: run {
                callback?.onError("error_empty_message")
                return
            }

        launch {
            try {
                // A message from an uninitialized customer first runs a non-forced user update,
                // which throws on a blocked user and reports error_message_sending.
                if (!isCustomerInitialized) {
                    updateUserAsync(user = null, force = false)
                }

                var inputChatId = getLastChatModelUseCase.getLastScreenModel().lastChatId

                // An invalid stored id or forceNewChat sends with a null chatId, so the last chat
                // is not reused.
                if (!inputChatId.isValidId() || forceNewChat) {
                    inputChatId = null
                }

                messagesSender.sendText(
                    chatId = inputChatId,
                    text = initialMessage,
                )
            } catch (e: Exception) {
                logger.errorThrowable("sendMessage", e)

                lastCallbackRef
                    ?.get()
                    ?.onError("error_message_sending")
            }
        }
    }

    private fun onChatLoaded(chatData: NChatData) {
        context.sendEventWithData(
            eventType = SyneVik.Event.MESSAGE_SENDING,
            data = hashMapOf("data" to chatData.lastMessage?.text),
        )

        // Storing the created chat's id lets a later sendMessage reuse it unless forceNewChat is
        // set.
        saveLastChatIdUseCase.saveLastChatId(chatData.id, chatData.isBroadcastChat)
    }

    private fun onSettingsChanged(settings: SSettings) {
        setChatVisibilityUseCase.setChatVisibility(settings.isChatVisible)

        // Hiding is applied right away; becoming visible only updates the flag and leaves the
        // state unchanged.
        if (!settings.isChatVisible) {
            setState(SyneVik.State.HIDDEN)
        }
    }

    private fun onUnreadChatsChanged(data: SUnreadChatsCount) {
        context.sendEventWithData(
            eventType = SyneVik.Event.ON_UNREAD_COUNT_CHANGED,
            data = hashMapOf("UNREAD_CHATS" to data.unreadChatsCount.toString())
        )
    }

    private fun onCustomerChanged(changed: SUserChanged) {
        if (changed.hasBlockedState) {
            if (!changed.isBlockedUser()) {
                // An unblock re-runs initialization only when the SDK is currently in the blocked
                // state; otherwise it is ignored.
                if (getSdkStateUseCase.currentState().current == SyneVik.State.ERROR_BLOCKED_USER) {
                    launch {
                        runInitialization(user = user, callback = null, isAutoload = true)
                    }
                }
            } else {
                setState(SyneVik.State.ERROR_BLOCKED_USER)
            }
        }
    }

    private fun onMessageError(chatId: Int, exception: Exception) {
        logger.debugWithThrowable(
            "HCLog",
            "onMessageError called. ChatId: $chatId",
            exception,
        )

        context.sendEventWithData(
            eventType = SyneVik.Event.MESSAGE_SENDING,
            data = hashMapOf("error" to "error_message_sending")
        )
    }

    private fun onMessageSent(chatId: Int, message: MessageModel) {
        context.sendEventWithData(
            eventType = SyneVik.Event.MESSAGE_SENDING,
            data = hashMapOf("data" to message.toJson())
        )

        // A message with broadcast data marks the chat id as a broadcast chat.
        val isBroadcastMessage = message.broadcast != null
        saveLastChatIdUseCase.saveLastChatId(chatId, isBroadcastMessage)
    }

    private fun setState(state: SyneVik.State) {
        setSdkStateUseCase.setSdkState(state)
    }

    private suspend fun runInitialization(user: HCUser?, callback: Callback<Any?>? = null, isAutoload: Boolean = false) {
        setState(SyneVik.State.LOADING)

        try {
            // Autoload runs (reinit, unblock) skip fetching the user and rely on the stored one.
            loadApplicationUseCase(force = !isAutoload)

            if (!chatsConfig.isChatVisible) {
                setState(SyneVik.State.HIDDEN)
            }

            // A user is force-created only with a non-blank id: a null user, a null id or "  "
            // gives force = false.
            val shouldCreateUser = !user?.userId.isNullOrBlank()
            updateUserAsync(user, force = shouldCreateUser)

            startPing()

            setState(SyneVik.State.READY)
            callback?.onSuccess(Any())

            logger.info("HCLog", "SyneVik initialized successfully")
        } catch (e: Exception) {
            val error = e.localizedMessage ?: "application: unknown error"
            logger.error("HCLog", "Initialization error: $error")

            // This string must match the message thrown by updateUserAsync for a blocked user; any
            // other message maps to ERROR_INITIALIZATION.
            val state = if (error != "user_blocked") {
                SyneVik.State.ERROR_INITIALIZATION
            } else {
                SyneVik.State.ERROR_BLOCKED_USER
            }

            setState(state)
            callback?.onError(error)
        }
    }

    private suspend fun logoutAsync(
        removeFirebaseToken: Boolean = true,
        callback: Callback<Any?>? = null
    ) {
        try {
            logoutUseCase.invoke()

            if (removeFirebaseToken) {
                FirebaseServiceHelper().removePushService()
            }
        } catch (e: Exception) {
            logger.errorThrowable("logout", e)

            callback?.onError(e.localizedMessage ?: "unknown error")
        } finally {
            // Cancelling and nulling the ping job here lets the next successful initialization
            // start a fresh loop.
            job?.cancel()
            job = null

            setState(SyneVik.State.READY)

            callback?.onSuccess(null)
        }
    }

    private suspend fun updateUserAsync(user: HCUser? = null, force: Boolean = false): HCUser {
        val userInfo = updateUserUseCase.updateUser(user, force)
            ?: throw Exception("Can't update user. User data is null.")

        // This checks the stored user read through getUserUseCase, not the returned userInfo, so
        // it reflects whatever the update saved.
        if (isUserBlocked) {
            setState(SyneVik.State.ERROR_BLOCKED_USER)

            throw Exception("user_blocked")
        }

        // A successful update clears any earlier error state, including a blocked state that no
        // longer applies.
        if (getSdkStateUseCase.currentState().current.isError) {
            setState(SyneVik.State.READY)
        }

        return userInfo
    }

    // Pings every 30 seconds until a ping fails
    private fun startPing() {
        if (!isPingEnabled()) return

        // The null check keeps a second init from starting a parallel loop. After a failed ping
        // the loop ends but job stays set, so pinging restarts only after logoutAsync clears it.
        if (job == null) {
            job = launch {
                while (true) {
                    try {
                        pingUseCase.invoke()

                        delay(30_000)
                    } catch (e: Exception) {
                        // The catch also sees the CancellationException thrown by delay when the
                        // job is cancelled; ensureActive rethrows it, so cancellation ends the
                        // loop without being logged as a ping failure.
                        ensureActive()

                        logger.errorThrowable("PING", e)

                        break
                    }
                }
            }
        }
    }

    private fun observeStateEvents() {
        launch {
            observeSdkStateUseCase()
                .collect {
                    logger.debug("HCDLog", "Sdk state changed to: ${it.current}")

                    context.sendHcState(it.current)

                    // Entering the blocked state also sends the close broadcast, so open chat
                    // screens can shut.
                    if (it.current == SyneVik.State.ERROR_BLOCKED_USER) {
                        sendCloseBroadcast()
                    }
                }
        }
    }

    private fun observeSocketEvents() {
        launch {
            observeSocketEventsUseCase()
                .collect { event ->
                    when (event) {
                        is SocketRepository.SocketEvent.CustomerChanged -> {
                            onCustomerChanged(event.data)
                        }
                        is SocketRepository.SocketEvent.ChatsUnreadChanged -> {
                            onUnreadChatsChanged(event.data)
                        }
                        is SocketRepository.SocketEvent.TeamEnabled -> {
                            onSettingsChanged(event.data)
                        }
                        else -> Unit
                    }
                }
        }
    }

    private fun observeSenderEvents() {
        launch {
            messagesSender.events.collect { event ->
                when (event) {
                    is MessagesSender.SendEvent.ChatCreated -> {
                        onChatLoaded(event.chatData)

                        // A new chat's first message went out with the chat itself.
                        lastCallbackRef
                            ?.get()
                            ?.onSuccess(Gson().toJson(event.chatData.lastMessage))
                    }
                    is MessagesSender.SendEvent.MessageError -> {
                        onMessageError(event.chatId, event.exception)

                        lastCallbackRef
                            ?.get()
                            ?.onError("error_message_sending")
                    }
                    is MessagesSender.SendEvent.MessagesSent -> {
                        onMessageSent(event.chatId, event.message)

                        lastCallbackRef
                            ?.get()
                            ?.onSuccess(event.message.toJson())
                    }
                    else -> Unit
                }
            }
        }
    }

}

private fun MessageModel.toJson(): String = Gson().toJson(this)
