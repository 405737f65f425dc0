/*
 * Runs the support chat screen. It loads conversation pages and cached messages, sends text and
 * file messages, registers the device and user, and pushes each result to the view. Most work is
 * an RxJava chain that checks connectivity first, runs on io threads and delivers on the main
 * thread, and these chains are bound to one CompositeDisposable that destroy disposes. Four
 * PublishSubjects (loader, agents, messages, errors) are subscribed in create and turn presenter
 * events into view calls, so create must run before anything emits. The isUpdating flag is shared
 * by init, loadMessages and onConversationLoaded, and a message or file sent before a user exists
 * is stored until saveUserAfterPreChat completes and onUserUpdated replays it.
 */
package com.synevik.library.screens.support_screen.core

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import com.synevik.library.R
import com.synevik.library.core.Callback
import com.synevik.library.core.SyneVik
import com.synevik.library.core.repository.Repository
import com.synevik.library.core.repository.local.LocalDataStore
import com.synevik.library.core.repository.models.additional.AgentAvatar
import com.synevik.library.core.repository.models.local.Data
import com.synevik.library.core.repository.models.local.Device
import com.synevik.library.core.repository.models.remote.conversation.Agent
import com.synevik.library.core.repository.models.remote.conversation.DataItem
import com.synevik.library.core.repository.models.remote.messages.ResponseSendMessage
import com.synevik.library.core.repository.models.remote.conversation.ResponseConversationMessages
import com.synevik.library.core.repository.models.remote.device.DeviceResponse
import com.synevik.library.core.repository.models.user.HCUser
import com.synevik.library.core.repository.remote.errors.AccessThrowable
import com.synevik.library.core.repository.remote.errors.CommonThrowable
import com.synevik.library.core.repository.remote.errors.EmptyDataThrowable
import com.synevik.library.core.repository.remote.errors.ErrorHandler
import com.synevik.library.core.repository.remote.errors.NoInternetConnectionException
import com.synevik.library.core.options.HCOptions
import com.synevik.library.screens.support_screen.adapters.holders.MessageTypes
import com.synevik.library.utils.NetworkConnectivity
import com.synevik.library.utils.cache.clearMessagesCache
import com.synevik.library.utils.cache.getMessagesCache
import com.synevik.library.utils.cache.writeMessagesToCache
import com.synevik.library.utils.extensions.bind
import com.synevik.library.utils.extensions.ensureProtocol
import com.synevik.library.utils.extensions.sendEventWithScreen
import com.synevik.library.utils.parsers.DeviceParser
import com.synevik.library.utils.parsers.MessageParser
import com.synevik.library.utils.push.HCNotificationCenter
import com.synevik.library.utils.service.DeviceUtils
import com.synevik.library.utils.upload.FileUploadService
import com.synevik.library.utils.views.pre_chat_form.models.PreChatItem
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import retrofit2.Response
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.collections.toMutableMap

/**
 * Implements the screen contract and is passed as the listener to both DisconnectionSender and
 * FileUploaderWarden.
 */
internal class SyneVikScreenPresenter : SyneVikScreenContract.Presenter,
        DisconnectionSender.Listener,
        FileUploaderWarden.Listener {

    /**
     * Set in create. Any view call made before create throws UninitializedPropertyAccessException.
     */
    override lateinit var view: SyneVikScreenContract.View
    /**
     * Taken from view.viewContext in create. It is used for connectivity checks, string resources,
     * the message cache and starting intents and services.
     */
    internal lateinit var context: Context

    /**
     * Shared by every subscription this presenter binds and by the DisconnectionSender. Once
     * destroy disposes it, a CompositeDisposable disposes anything added to it later.
     */
    private val disposables = CompositeDisposable()
    /**
     * Maps agent id to agent. onConversationLoaded replaces the whole map for each loaded page,
     * and setAgentOnlineStatus only changes ids already present.
     */
    private var agents: MutableMap<Int, Agent> = HashMap()
    internal val disconnectionSender = DisconnectionSender(this, disposables)

    /**
     * The warden is built and create()d only on first use, so context must already be set by
     * create. destroy checks isInitialized so that it never builds a warden just to destroy it.
     */
    private val uploadWardenLazy: Lazy<FileUploaderWarden> = lazy {
        FileUploaderWarden(context, this).apply {
            create()
        }
    }
    private val uploadWarden by uploadWardenLazy

    /**
     * True while a conversation load is running. init and loadMessages skip their work while it is
     * set, and onConversationLoaded, the error handlers and init's completion clear it.
     */
    internal var isUpdating = false

    /**
     * Read by sendMessage and uploadFile to decide whether a pre-chat form must be shown before an
     * anonymous user is created.
     */
    private lateinit var options: HCOptions

    /**
     * view and context are assigned before subscribeForViewEvents and disconnectionSender.init,
     * because both use them.
     */
    override fun create(view: SyneVikScreenContract.View, options: HCOptions) {
        this.view = view
        this.context = view.viewContext
        this.options = options

        subscribeForViewEvents()
        disconnectionSender.init(context)
    }

    /**
     * The stored flag is inverted: brandingEnabled true gives false, and false or missing
     * application data gives true.
     */
    override fun isBrandingEnabled(): Boolean {
        return Repository.getApplication()?.data?.attributes?.brandingEnabled?.not() ?: true
    }

    /**
     * Attachments are allowed unless the stored application attributes explicitly say false.
     * Missing data counts as allowed.
     */
    override fun isAttachmentsEnabled(): Boolean {
        return Repository.getApplication()?.data?.attributes?.allowFileAttachment ?: true
    }

    override fun destroy() {
        Repository.destroy()
        disposables.dispose()

        // Reading uploadWarden here would create it, so it is destroyed only if something already
        // used it.
        if (uploadWardenLazy.isInitialized()) {
            uploadWarden.destroy()
        }
    }

    override fun init(hideLoader: Boolean) {
        // Without a chat id nothing is loaded and socket events are not subscribed here either.
        if (Repository.getChatId() == LocalDataStore.NONE) {
            Log.d("HC.chat_id", "NONE")
            return
        }

        // Shows the cached messages first, then loads the fresh page from the server
        val disposable = getCacheAndModifiedFlowable()
                .doOnNext {
                    // Returning from doOnNext only skips the side effects below. The list still
                    // flows on to map and to the network load.
                    if (isUpdating)
                        return@doOnNext
                    isUpdating = true

                    // An empty list means the cache was empty, so no messages are shown and the
                    // full loader stays up until the network page arrives.
                    if (it.isEmpty()) {
                        loaderSubject.onNext(true to Loader.FULL)
                        return@doOnNext
                    }

                    messagesSubject.onNext(false to it)
                }
                .map {
                    // Turns the list into (last id, first id). For example, a merged list with ids
                    // [5, 10, 11, 12] gives (12, 5).
                    it.lastOrNull()?.attributes?.messageId to it.firstOrNull()?.attributes?.messageId
                }
                .doOnSubscribe {
                    // Shows the full loader before the cache and modified-messages zip starts. It
                    // runs again on every retry.
                    loaderSubject.onNext(true to Loader.FULL)
                }
                .flatMap { pair ->
                    NetworkConnectivity.getStateFlowable(context).flatMap {

                        if (!it) {
                            // The offline error is not handled here. It goes to retryWhen below,
                            // which waits for the view's connection listener.
                            Flowable.error<Unit>(NoInternetConnectionException(context))
                        } else {
                            if (pair.first != null) {
                                // When cached messages were shown, the network page is requested
                                // after a one-second delay on the io scheduler. With no cache it
                                // is requested at once.
                                Flowable.fromCallable{}.delay(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                            } else {
                                Flowable.fromCallable{}
                            }
                        }

                    }.flatMap {
                        // With a non-empty list, lastMessageId is the pair's second value. For the
                        // pair (12, 5), getFlowableLoadMessages sends limit 20 and before 5. With
                        // an empty list both ids are null and the latest page is requested.
                        getFlowableLoadMessages(
                                lastMessageId = if (pair.first != null) pair.second else null,
                                firstMessageId = if (pair.first != null) null else pair.first
                        )
                    }
                }
                .doOnNext {
                    // Called without ids, so onConversationLoaded treats the response as an
                    // initial load: it emits (false, messages), hides the full loader and clears
                    // isUpdating.
                    onConversationLoaded(it)
                }
                .map {
                    it.data?.lastOrNull()?.attributes?.messageId to it.data?.firstOrNull()?.attributes?.messageId
                }
                .retryWhen {
                    // Every error, including no connection, resubscribes the whole chain, cache
                    // read included, each time the flowable from onConnectionListener emits. The
                    // error callback runs only if that flowable fails, and if it completes, the
                    // chain completes.
                    it.flatMap {
                        view.onConnectionListener()
                    }
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({

                }, ErrorHandler(context, {
                    isUpdating = false
                    loaderSubject.onNext(false to Loader.FULL)

                    // An access error logs the user out, which also clears the cached messages and
                    // the stored repository data.
                    if (it is AccessThrowable) {
                        Log.e("ERROR", it.message)
                        logoutUser()
                    } else {
                        Log.e("ERROR", it.message)
                    }
                }), {
                    // Socket events are subscribed only after the whole load chain completes
                    // without error.
                    isUpdating = false
                    subscribeForSocketEvents()
                })

        disposable.bind(disposables)
    }

    private fun getCacheAndModifiedFlowable(): Flowable<List<DataItem>> {
        // Zips one modified-messages response with one cache read. When the cache holds messages,
        // only the tech messages from the server are put in front of them: cache [a, b] with
        // modified [t1(tech), m] gives [t1, a, b]. An empty cache gives an empty list whatever the
        // server returned.
        return Flowable.zip(
                getModifiedMessages(),
                Flowable.fromCallable {
                    context.getMessagesCache()
                },
                BiFunction<List<DataItem>, List<DataItem>, List<DataItem>> { newMessages, messagesFromCache ->

                    if (messagesFromCache.isNotEmpty()) {
                        messagesFromCache.toMutableList().apply {
                            addAll(0, newMessages.filter { it.attributes.isTech })
                        }
                    } else {
                        ArrayList<DataItem>()
                    }
                })
    }

    internal fun sendUndeliverableMessages(messages: List<DataItem>) {
        // delay shifts every emission by the same second, so the messages are sent together about
        // one second after subscription, not one per second. Each send keeps its own
        // sendTimeMillis so the view can update the matching item. Errors here are ignored.
        val messagesSendSubscription = Flowable.fromIterable(messages)
                .delay(1, TimeUnit.SECONDS)
                .doOnNext { message ->
                    sendMessageData(message.toMessageData(), message.attributes.sendTimeMillis)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {}, {})
        messagesSendSubscription.bind(disposables)
    }

    override fun saveUserAfterPreChat(user: HCUser?, messageType: Int) {
        // The user is saved before device registration, so registerDevice's device map can include
        // it. It is null when no pre-chat form was filled.
        Repository.saveUser(user)

        val registerDeviceSubscription = NetworkConnectivity.getStateFlowable(context).flatMap {
            if (!it) {
                Flowable.error<DeviceResponse>(NoInternetConnectionException(context))
            } else {
                registerDevice()
            }
        }.doOnNext { deviceResponse ->
            onDeviceResponseSuccess(deviceResponse)
        }.flatMap { deviceResponse ->
            if (deviceResponse.data == null) {
                // Missing device data becomes an error that retryWhen below also catches, so it is
                // retried when the connection listener emits.
                Flowable.error<HashMap<String?, String?>?>(IllegalArgumentException(context.getString(R.string.hc_noDeviceIdError)))
            } else {
                Repository.getUserById(Repository.getUserId()!!)
            }

        }.observeOn(AndroidSchedulers.mainThread()).doOnNext {
            // The greeting is shown and the progress hidden on the main thread, before the
            // Firebase step moves back to io.
            view.onShowMessageGreetings()
            view.hideProgress()
        }.observeOn(Schedulers.io()).flatMap {
            context.sendEventWithScreen(SyneVik.Event.USER_LOGGED)

            // With no stored Firebase token, a single Unit is emitted so that the chain still
            // completes and onUserUpdated runs.
            if (Repository.getFirebaseToken() != null) {
                attachDeviceToFirebase()
            } else {
                Flowable.just(Unit)
            }
        }.doAfterTerminate {

        }.subscribeOn(Schedulers.io()).doOnSubscribe {
            // Shows the full progress every time the chain is subscribed, including each retry.
            view.showProgress(true)
        }.observeOn(AndroidSchedulers.mainThread()).retryWhen {
            it.flatMap {
                view.onConnectionListener()
            }
        }.subscribe({}, ErrorHandler(context, {
            // EmptyDataThrowable is dropped silently. Any other error is shown and hides the full
            // loader.
            handleOtherEmptyError(it)
        }), {
            // Replays the message or file stored before the user existed, then starts socket
            // events now that a device id is saved.
            onUserUpdated(messageType)
            subscribeForSocketEvents()
        })

        registerDeviceSubscription.bind(disposables)
    }

    /**
     * The temporary message is shown at once, and its sendTimeMillis becomes the key for the later
     * status update. Without a user, the text and time are stored and either the pre-chat form is
     * requested or an anonymous user is registered, and the send then happens in onUserUpdated.
     */
    override fun sendMessage(message: String) {
        view.onFirstMessageSent()
        val messageModel = MessageParser.createTempMessage(
                message,
                MessageTypes.VIEW_TYPE_TEXT_MESSAGE_ME,
                System.currentTimeMillis()
        )
        val messagesData = messageModel.toMessageData()
        view.onNewMessageReceive(messageModel)

        if (Repository.getUser() != null) {
            sendMessageData(messagesData, messageModel.attributes.sendTimeMillis)
        } else {
            if (!options.preChatFormSettings?.data.isNullOrEmpty()) {
                view.onUserNameRequest(TEXT_MESSAGE)
            } else {
                saveUserAfterPreChat(null, TEXT_MESSAGE)
            }
            lastSentMessage = message
            lastSentMessageTime = messageModel.attributes.sendTimeMillis
        }
    }

    override fun isProgressVisible(sendTimeMillis: Long): Boolean {
        // The first call creates and starts the upload warden.
        return uploadWarden.checkProgress(sendTimeMillis)
    }

    /**
     * There is no retryWhen here, so an offline state ends this send through ErrorHandler. A
     * success reports (sendTimeMillis, response data) so the view can mark the matching temporary
     * message.
     */
    override fun sendMessageData(messagesData: HashMap<String, Any?>, sendTimeMillis: Long) {
        val sendMessageDataSubscription = NetworkConnectivity.getStateFlowable(context)
                .flatMap {
                    if (!it) {
                        Flowable.error<ResponseSendMessage>(NoInternetConnectionException(context))
                    } else {
                        Repository.sendMessage(Repository.getChatId(), messagesData)
                    }
                }
                .doOnError {}
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ messageData ->
                    view.onMessageSentStatusChanged(sendTimeMillis to messageData.data)
                }, ErrorHandler(context, { error ->
                    handleOtherEmptyError(error)
                }))

        sendMessageDataSubscription.bind(disposables)
    }

    override fun readMessages(idsList: List<Int>) {
        // An empty id list sends no request.
        if (idsList.isEmpty())
            return

        val readMessagesSubscription = NetworkConnectivity.getStateFlowable(context)
                .flatMap {
                    if (!it) {
                        Flowable.error<Response<Void>>(NoInternetConnectionException(context))
                    } else {
                        getFlowableReadMessages(idsList)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe({},
                        ErrorHandler(context, { handleOtherEmptyError(it) }))

        readMessagesSubscription.bind(disposables)
    }

    override fun checkSentMessages(delay: Long) {
        // Asks for messages after the view's first item id, meaning newer messages: limit 20 and
        // after that id. If firstItemId is null, the latest page is loaded with the full loader.
        loadMessages(null, view.firstItemId)
    }

    override fun loadMessages(lastMessageId: Int?, firstMessageId: Int?) {
        // Skipped while another load runs. Loads also need a registered device id.
        if (isUpdating)
            return
        if (Repository.getDeviceId() != LocalDataStore.NONE) {
            val loadMessagesSubscription = NetworkConnectivity.getStateFlowable(context)
                    .doOnSubscribe {
                        if (!isUpdating) {
                            // No ids means a full-screen loader, and any id means the list footer
                            // loader. On a retry isUpdating is already true, so the loader is not
                            // shown again.
                            loaderSubject.onNext(true to if (lastMessageId == null && firstMessageId == null) {
                                Loader.FULL
                            } else {
                                Loader.LIST
                            })
                        }
                        isUpdating = true
                    }
                    .flatMap {
                        if (!it)
                            Flowable.error<ResponseConversationMessages>(NoInternetConnectionException(context))
                        else {
                            getFlowableLoadMessages(lastMessageId, firstMessageId, Repository.getChatId())
                        }
                    }.retryWhen { errorFlowable ->
                        errorFlowable.flatMap {
                            view.onConnectionListener()
                        }
                    }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        onConversationLoaded(it, lastMessageId, firstMessageId)
                    }, ErrorHandler(context, {
                        // The flag is cleared before error handling, so a later loadMessages call
                        // can start again.
                        isUpdating = false
                        handleEmptyListError(it, lastMessageId, firstMessageId)
                    }))

            loadMessagesSubscription.bind(disposables)
        }
    }

    override fun uploadFile(stringArrayListExtra: List<String>?) {
        view.onFirstMessageSent()

        // A null or empty list is rejected. Only the first path in the list is used.
        if (stringArrayListExtra.isNullOrEmpty()) {
            errorsSubject.onNext(context.getString(R.string.hc_error_file_cant_open) to false)
            loaderSubject.onNext(false to Loader.FULL)
            return
        }
        // The string is parsed as a Uri, and only its path part is used as the file path.
        val uri = Uri.parse(stringArrayListExtra?.get(0))
        val filePath = uri.path

        if (Repository.getUser() != null) {
            uploadFile(filePath)
        } else {
            if (!options.preChatFormSettings?.data.isNullOrEmpty() && Repository.getUser() == null) {
                view.onUserNameRequest(FILE_MESSAGE)
            } else {
                saveUserAfterPreChat(null, FILE_MESSAGE)
            }
            // Stored so that sendLastFile can upload the file after the user is created.
            lastSentFilesPath = filePath
        }
    }

    override fun onFileSent(dataItem: DataItem) {
        // Adds the uploaded file's message item to the view.
        view.onNewMessageReceive(dataItem)
    }

    override fun isPermissionsDialogShown(): Boolean = Repository.isPermissionsDialogShown()

    override fun savePermissionsDialogShown(value: Boolean) {
        Repository.savePermissionsDialogShown(value)
    }

    override fun isUserLogged(): Boolean {
        return Repository.getDeviceId() != LocalDataStore.NONE
    }

    override fun logoutUser() {
        // Local data is cleared whether the logout call succeeds or fails.
        SyneVik.logout(object : Callback<Any?>() {
            override fun onSuccess(result: Any?) {
                clearAllData()
            }

            override fun onError(message: String) {
                clearAllData()
            }
        })
    }

    override fun setAgentOnlineStatus(agentId: Int, isOnline: Boolean) {
        // An unknown agent id is ignored. The agent object is changed in place and put back under
        // the same key.
        agents[agentId]?.let {
            it.onlineStatus = isOnline
            agents[agentId] = it
        }
    }

    override fun isAgentOnline(id: Int): Boolean {
        // Unknown ids count as offline.
        return agents[id]?.onlineStatus ?: false
    }

    override fun getAgentsAvatarsList(): List<AgentAvatar>? {
        // Prefers the agents saved for the current chat and falls back to the application's
        // agents. The result is null when neither exists. These avatars carry no online flag.
        return (Repository.getCurrentChatAgents() ?: Repository.getApplication()?.agents?.data)?.map {
            AgentAvatar(it.key, it.value.fullName, it.value.avatarFixed)
        }
    }

    @SuppressLint("CheckResult")
    override fun cacheMessages(data: List<DataItem>) {
        // Runs on io as fire-and-forget. It is not bound to disposables, so destroy does not
        // cancel it.
        Flowable.fromCallable {
            context.writeMessagesToCache(data)
        }.subscribeOn(Schedulers.io()).subscribe {

        }
    }

    override fun getPreChatFormData(): List<PreChatItem>? {
        // The options hold the form in the current API's items; this screen's form takes the old
        // ones, built from the same fields.
        return Repository.getOptions().preChatFormSettings?.data?.map {
            PreChatItem(it.hint.orEmpty(), it.key, it.isRequired, it.inputType, it.validationRegex)
        }
    }

    override fun subscribeForSocketEvents() {
        // Needs a registered device id. The reconnect listener calls this method again so that
        // typing, message and online subscriptions are renewed after each reconnect.
        if (Repository.getDeviceId() == LocalDataStore.NONE) {
            return
        }
        Repository.subscribeForTypingEvents(context)
        Repository.subscribeForMessagesEvents(context)
        Repository.emitOnline()
        Repository.setReconnectListener {
            subscribeForSocketEvents()
        }
    }

    internal fun getFlowableReadMessages(data: List<Int>): Flowable<Response<Void>> {
        // For ids [3, 4] the body is {"data": [{"attributes": {"read": true}, "type": "messages",
        // "id": 3}, {… "id": 4}]}.
        return Repository.readMessages(
                Repository.getChatId(),
                hashMapOf("data" to data.map {
                    getAttributesForReadMessage(it)
                })
        )
    }

    private fun getAttributesForReadMessage(id: Int): HashMap<String, Any> {
        return hashMapOf(
                "attributes" to hashMapOf("read" to true),
                "type" to "messages",
                "id" to id
        )
    }

    private fun clearAllData() {
        // Hides notifications, clears repository data and deletes the message cache.
        HCNotificationCenter.hideNotifications(context)
        Repository.clear()
        context.clearMessagesCache()
    }

    private fun subscribeForViewEvents() {
        val loaderSubscription = loaderSubject
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The pair is (show or hide, which indicator). Any other Loader value is
                    // ignored.
                    when(it.second) {
                        Loader.FULL -> view.showProgress(it.first)
                        Loader.LIST -> view.showProgressFooter(it.first)
                        Loader.SNACK_BAR -> view.showProgressToolbarMessage(it.first)
                        else -> { }
                    }
                }
        loaderSubscription.bind(disposables)

        val agentsSubscription = agentsSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view.onGotAgentsList(it)
                }
        agentsSubscription.bind(disposables)

        val messagesSubscription = messagesSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The pair's boolean is passed as onMessagesLoaded's second argument. It is
                    // true only for pages loaded after firstMessageId.
                    view.onMessagesLoaded(it.second, it.first)
                }
        messagesSubscription.bind(disposables)

        val errorsSubscription = errorsSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The pair is (message, is an access error) and is passed straight to
                    // view.onError.
                    view.onError(it.first, it.second)
                }
        errorsSubscription.bind(disposables)
    }

    /**
     * Pair of (visible, loader kind).
     */
    internal val loaderSubject: PublishSubject<Pair<Boolean, Loader>> =
            PublishSubject.create()
    private val agentsSubject: PublishSubject<List<AgentAvatar>?> =
            PublishSubject.create()
    /**
     * Pair of (page is newer, sorted messages without tech items).
     */
    internal val messagesSubject: PublishSubject<Pair<Boolean, List<DataItem>>> =
            PublishSubject.create()
    /**
     * Pair of (error text, true for AccessThrowable).
     */
    private val errorsSubject: PublishSubject<Pair<String?, Boolean>> =
            PublishSubject.create()

    /**
     * An empty page on the initial load only hides the full loader. An empty older page reports no
     * messages and hides the list loader. An empty page that had only firstMessageId set
     * changes nothing.
     */
    internal fun handleEmptyListError(throwable: CommonThrowable, lastMessageId: Int?, firstMessageId: Int?) {
        when (throwable) {
            is EmptyDataThrowable -> when {
                lastMessageId == null && firstMessageId == null -> {
                    loaderSubject.onNext(false to Loader.FULL)
                }
                lastMessageId != null -> {
                    view.onMessagesLoaded(emptyList(), (firstMessageId != null))
                    loaderSubject.onNext(false to Loader.LIST)
                }
            }
            else -> {
                errorsSubject.onNext(throwable.message to (throwable is AccessThrowable))
                loaderSubject.onNext(false to if (lastMessageId == null && firstMessageId == null) Loader.FULL else Loader.LIST)
            }
        }
    }

    internal fun handleOtherEmptyError(throwable: CommonThrowable) {
        // Used where an empty result is not worth reporting. Every other error shows its message
        // and hides the full loader.
        when (throwable) {
            is EmptyDataThrowable -> {}
            else -> {
                errorsSubject.onNext(throwable.message to (throwable is AccessThrowable))
                loaderSubject.onNext(false to Loader.FULL)
            }
        }
    }

    internal fun registerDevice(): Flowable<DeviceResponse> {
        // Builds fresh device attributes from DeviceUtils, passing an empty string as the second
        // argument.
        val device = Device().also {
            it.data = Data().apply {
                attributes = DeviceUtils().refreshDeviceData(context, "")
            }
        }
        // Saved before the request so that attachDeviceToFirebase can reuse Repository.getDevice()
        // later.
        Repository.saveDeviceData(device)

        val deviceData = DeviceParser().createDeviceMap(
                device = device,
                user = Repository.getUser(),
                considerDeviceIds = false
        )
        return Repository.registerDevice(deviceData)
    }

    internal fun attachDeviceToFirebase(): Flowable<DeviceResponse> {
        val deviceId = Repository.getDeviceId()
        val device = DeviceParser().createDeviceMap(
                device = Repository.getDevice().also {
                    it?.data?.attributes?.apply {
                        id = Repository.getFirebaseToken()
                        pushEnabled = true
                    }
                },
                user = Repository.getUser(),
                considerDeviceIds = true
        )
        // Sent as an update for the saved device id.
        return Repository.updateUser(deviceId, device)
    }

    /**
     * Returns the device id, or -1 when the response has no data. saveUserAfterPreChat calls it
     * only for its side effects.
     */
    internal fun onDeviceResponseSuccess(response: DeviceResponse) = if (response.data != null) {
        response.data?.id?.let {
            Repository.saveDeviceId(it)
        }
        response.data?.attributes?.secret?.let {
            Repository.saveSecret(it)
        }
        // Saved even when null, so a response without a chat relationship stores null as the chat
        // id.
        val chatId = response.data?.relationships?.chat?.data?.id
        Repository.saveChatId(chatId)
        response.included?.forEach { item ->
            item?.run {
                // Every included item of type customers saves its id and attributes, so the last
                // such item wins.
                if (type == "customers") {
                    Repository.saveUserId(id)
                    Repository.saveUser(attributes)
                }
            }
        }
        response.data?.id
    } else {
        -1
    }

    private fun uploadFile(filePath: String?) {
        // A null path is ignored without an error.
        if (filePath != null) {
            val f = File(filePath)
            // MAX_FILE_SIZE is 16 MiB, which is 16,777,216 bytes. File.length returns 0 for a
            // missing file, so a missing file passes this check.
            if(f.length() > MAX_FILE_SIZE) {
                errorsSubject.onNext(context.getString(R.string.hc_error_file_size) to false)
                return
            }
            val type: MessageTypes

            val extension = MimeTypeMap.getFileExtensionFromUrl(filePath)
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)

            // For "photo.jpg" the extension is "jpg" and the MIME type "image/jpeg", so the
            // message is an image. An unknown extension gives a null MIME type and a file message.
            type = if (mimeType != null && mimeType.contains("image")) {
                MessageTypes.VIEW_TYPE_IMAGE_MESSAGE_ME
            } else {
                MessageTypes.VIEW_TYPE_FILE_MESSAGE_ME
            }

            // The same time value goes into the service intent and the temporary message, so the
            // upload and the shown item share one key.
            val time = System.currentTimeMillis()

            val service = Intent(context, FileUploadService::class.java).apply {
                putExtra("mFilePath", filePath)
                putExtra("time", time)
            }
            val message = MessageParser.createTempMessage(null, type, time, f)
            view.onNewMessageReceive(message)
            FileUploadService.enqueueWork(context, service)
        }
    }

    internal fun onUserUpdated(messageType: Int) {
        // Codes other than TEXT_MESSAGE and FILE_MESSAGE do nothing.
        when (messageType) {
            TEXT_MESSAGE -> sendLastMessage()
            FILE_MESSAGE -> sendLastFile()
        }
    }

    /**
     * Set when a text is sent before a user exists, and read by sendLastMessage along with its
     * time.
     */
    private var lastSentMessage: String? = null
    private var lastSentMessageTime: Long = 0L
    /**
     * Set when a file is picked before a user exists, and read by sendLastFile.
     */
    private var lastSentFilesPath: String? = null

    private fun sendLastFile() {
        lastSentFilesPath?.let {
            uploadFile(it)
        }
        // The FIRST_MESSAGE event is sent even when no file path was stored.
        context.sendEventWithScreen(SyneVik.Event.FIRST_MESSAGE)
    }

    private fun sendLastMessage() {
        // The temporary message is already shown, so only its data is sent. The FIRST_MESSAGE event is
        // sent even when nothing was stored.
        lastSentMessage?.let {
            val messageModel = MessageParser.createTempMessage(it, MessageTypes.VIEW_TYPE_TEXT_MESSAGE_ME, lastSentMessageTime)
            sendMessageData(messageModel.toMessageData(), lastSentMessageTime)
        }
        context.sendEventWithScreen(SyneVik.Event.FIRST_MESSAGE)
    }

    fun openUrl(url: String?, viewMessageType: MessageTypes = MessageTypes.NONE) {
        // A null url, or a null result from ensureProtocol, does nothing.
        url?.ensureProtocol()?.let { finalUrl ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(finalUrl)
            context.startActivity(intent)

            // Image message types send ON_IMAGE_URL. Any type not listed, NONE included, sends
            // ON_ANY_OTHER_URL. The final URL goes in the data under HC_URL.
            context.sendEventWithScreen(when (viewMessageType) {
                MessageTypes.VIEW_TYPE_IMAGE_MESSAGE_ME,
                MessageTypes.VIEW_TYPE_IMAGE_MESSAGE_OTHER -> SyneVik.Event.ON_IMAGE_URL
                MessageTypes.VIEW_TYPE_FILE_MESSAGE_ME,
                MessageTypes.VIEW_TYPE_FILE_MESSAGE_OTHER -> SyneVik.Event.ON_IMAGE_URL
                else -> SyneVik.Event.ON_ANY_OTHER_URL
            }, data = mapOf("HC_URL" to finalUrl))
        }
    }

    private fun getModifiedMessages(): Flowable<List<DataItem>> {
        // Asks for the chat's messages with modified=true and no paging, and passes on only the
        // data list.
        return Repository.getConversationMessages(Repository.getChatId(), params = hashMapOf("modified" to true))
                .map { it.data }
    }

    internal fun getFlowableLoadMessages(
            lastMessageId: Int? = null,
            firstMessageId: Int? = null,
            id: Int? = null
    ): Flowable<ResponseConversationMessages> {
        // With no chat id, an empty response is returned without a request. onConversationLoaded
        // ignores it because its data is unset.
        if (Repository.getChatId() == LocalDataStore.NONE) {
            return Flowable.just(ResponseConversationMessages())
        }

        val params = HashMap<String, Any>()

        // Every branch sets limit 20. When both ids are given, before wins: (5, 9) sends before 5
        // and no after. The else branch is reached only if both ids are null, which the first
        // branch already covers.
        when {
            lastMessageId == null && firstMessageId == null -> {
                params["limit"] = PAGE_SIZE
            }
            lastMessageId != null -> {
                params["limit"] = PAGE_SIZE
                params["before"] = lastMessageId
            }
            firstMessageId != null -> {
                params["limit"] = PAGE_SIZE
                params["after"] = firstMessageId
            }
            else -> {
                params["limit"] = PAGE_SIZE
            }
        }

        // The id argument overrides the stored chat id.
        return Repository.getConversationMessages(id ?: Repository.getChatId(), params)
    }

    internal fun onConversationLoaded(
            response: ResponseConversationMessages,
            lastMessageId: Int? = null,
            firstMessageId: Int? = null
    ) {
        // A response with null data changes nothing, and isUpdating stays as it was.
        response.data?.let { messages ->
            Repository.saveCurrentChatAgents(response.agents)
            agentsSubject.onNext(response.agents.map { entry ->
                AgentAvatar(entry.key, entry.value.fullName, entry.value.avatarFixed).apply {
                    isOnline = entry.value.onlineStatus
                }
            })

            // Message notify data from the page is saved. The agents' online-status subscription
            // uses the application's agent notify data, not this page's.
            response.meta?.notify?.let { Repository.saveMessagesEventsData(it) }
            Repository.getApplication()?.agents?.meta?.notify?.let {
                Repository.subscribeForAgentsOnlineStatus(context, it)
            }
            // Replaces the map, so online statuses set earlier by setAgentOnlineStatus are taken
            // from this response again.
            agents = response.agents.toMutableMap()

            // Tech messages are dropped and the rest are sorted oldest first by timeMillis.
            val sortedMessages = messages.filter { message ->
                !message.attributes.isTech
            }.sortedBy { it.attributes.timeMillis }

            if (firstMessageId == null && lastMessageId == null) {
                messagesSubject.onNext(false to sortedMessages)
            } else {
                // The flag is true only for a page loaded after firstMessageId. Both the initial
                // load and older pages send false.
                messagesSubject.onNext((firstMessageId != null) to sortedMessages)
            }

            when {
                // Loader mapping: initial load uses FULL, older and newer pages use LIST.
                lastMessageId == null && firstMessageId == null -> loaderSubject.onNext(false to Loader.FULL)
                lastMessageId != null -> loaderSubject.onNext(false to Loader.LIST)
                firstMessageId != null -> loaderSubject.onNext(false to Loader.LIST)
            }

            // Cleared only after the messages and loader events are emitted.
            isUpdating = false
        }
    }

    companion object {
        /**
         * Page limit used for every conversation request. MAX_FILE_SIZE caps uploads at 16 MiB,
         * and the two message codes pass through the pre-chat request to onUserUpdated.
         */
        const val PAGE_SIZE = 20
        private const val MAX_FILE_SIZE = 1024 * 1024 * 16
        private const val TEXT_MESSAGE = 0
        private const val FILE_MESSAGE = 1
    }
}
