/*
 * Gives the library one singleton entry point to remote API calls, local storage, settings and
 * socket connections. It implements all four store interfaces and forwards each overridden call to
 * a fixed backing object. No call changes its arguments or results: remote calls hand back the
 * backing Flowable unchanged, and local calls read or write whatever the local store keeps. Setup
 * is split: init(context) prepares only the local and settings stores, while remote setup and
 * socket connections have their own init calls that callers invoke separately.
 */
package com.synevik.library.core.repository

import android.content.Context
import com.synevik.library.core.repository.local.ClientLocalDataStore
import com.synevik.library.core.repository.local.LocalDataStore
import com.synevik.library.core.repository.models.local.Device
import com.synevik.library.core.repository.models.local.InitModel
import com.synevik.library.core.repository.models.remote.application.GetApplicationResponse
import com.synevik.library.core.repository.models.remote.chats.CreateChatResponse
import com.synevik.library.core.repository.models.remote.conversation.Agent
import com.synevik.library.core.repository.models.remote.conversation.ResponseConversationMessages
import com.synevik.library.core.repository.models.remote.device.DeviceResponse
import com.synevik.library.core.repository.models.remote.messages.ResponseSendMessage
import com.synevik.library.core.repository.models.remote.upload.ResponseUpload
import com.synevik.library.core.repository.models.socket.Event
import com.synevik.library.core.repository.models.user.HCUser
import com.synevik.library.core.repository.remote.ClientRemoteDataStore
import com.synevik.library.core.repository.remote.RemoteDataStore
import com.synevik.library.core.repository.remote.VideoService
import com.synevik.library.core.repository.settings.ClientSettingsDataStore
import com.synevik.library.core.repository.settings.SettingsDataStore
import com.synevik.library.core.repository.socket.ActiveSocketStore
import com.synevik.library.core.repository.socket.SocketStore
import com.synevik.library.core.options.HCOptions
import io.reactivex.Flowable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * As a Kotlin object it has a single instance, so every caller reaches the same four backing
 * stores and any state they hold.
 */
object Repository : RemoteDataStore, LocalDataStore, SettingsDataStore, SocketStore {
    /**
     * Each backing store is bound here once and typed only by its interface, so swapping an
     * implementation means changing just its initializer; every override below reaches its store
     * through these fields.
     */
    private val remoteDataStore: RemoteDataStore = ClientRemoteDataStore
    private val localDataStore: LocalDataStore = ClientLocalDataStore
    private val settingsDataStore: SettingsDataStore = ClientSettingsDataStore
    private val socketStore: SocketStore = ActiveSocketStore

    /**
     * Only the local and settings stores receive the context here; the remote and socket stores
     * are left alone, so their setup relies on the separate init calls in their own regions.
     */
    override fun init(context: Context) {
        localDataStore.init(context)
        settingsDataStore.init(context)
    }

    //region Remote
    override fun initRegistrationRemote() {
        // Remote setup comes in two separate steps, registration and device, and Repository does
        // not record whether either has run.
        remoteDataStore.initRegistrationRemote()
    }

    override fun initDeviceRemote() {
        remoteDataStore.initDeviceRemote()
    }

    /**
     * Hands back the raw ResponseBody without parsing it, so reading and closing the body is left
     * to the subscriber.
     */
    override fun getSeverTime(): Flowable<ResponseBody> = remoteDataStore.getSeverTime()

    override fun getUserById(userId: Int): Flowable<HashMap<String?, String?>?> = remoteDataStore.getUserById(userId)

    override fun registerDevice(jsonData: HashMap<String, Any?>)
            : Flowable<DeviceResponse> = remoteDataStore.registerDevice(jsonData)

    /**
     * This overload fetches by id from the remote store, and Repository keeps no copy of the
     * result. The no-argument getApplication in the Local region returns what was last passed to
     * saveApplication instead.
     */
    override fun getApplication(appId: Int)
            : Flowable<GetApplicationResponse> = remoteDataStore.getApplication(appId)

    override fun updateUser(userId: Int, userData: HashMap<String, Any?>)
            : Flowable<DeviceResponse> = remoteDataStore.updateUser(userId, userData)

    override fun createChat(chatData: HashMap<String, Any?>)
            : Flowable<CreateChatResponse> = remoteDataStore.createChat(chatData)

    override fun getConversationMessages(chatId: Int, params: HashMap<String, Any>)
            : Flowable<ResponseConversationMessages> = remoteDataStore.getConversationMessages(chatId, params)

    override fun getUnreadMessagesCount(chatId: Int)
            : Flowable<Int> = remoteDataStore.getUnreadMessagesCount(chatId)

    /**
     * Response<Void> carries only the status and headers, so callers judge success from the
     * response itself rather than from a body; logout below works the same way.
     */
    override fun readMessages(chatId: Int, messagesData: HashMap<String, Any?>)
            : Flowable<Response<Void>> = remoteDataStore.readMessages(chatId, messagesData)

    override fun logout(deviceId: Int)
            : Flowable<Response<Void>> = remoteDataStore.logout(deviceId)

    override fun sendMessage(chatId: Int, messagesData: HashMap<String, Any?>)
            : Flowable<ResponseSendMessage> = remoteDataStore.sendMessage(chatId, messagesData)

    override fun uploadFile(filePart: MultipartBody.Part)
            : Flowable<ResponseUpload> = remoteDataStore.uploadFile(filePart)

    /**
     * The result is typed Flowable<Any>, so subscribers get an untyped value and must cast it
     * themselves.
     */
    override fun sendCustomerEvent(chatId: Int, jsonData: HashMap<String, Any?>): Flowable<Any> {
        return remoteDataStore.sendCustomerEvent(chatId, jsonData)
    }
    //endregion

    //region Sockets
    override fun initMessagingSocket() = socketStore.initMessagingSocket()

    /**
     * Socket members use expression bodies, so their return types are inferred from the
     * SocketStore declarations rather than restated here.
     */
    override fun initOnlinerSocket() = socketStore.initOnlinerSocket()

    override fun emitOnline() = socketStore.emitOnline()

    override fun emitTyping(isTyping: Boolean) = socketStore.emitTyping(isTyping)

    override fun unsubscribeFromMessageEvents() {
        socketStore.unsubscribeFromMessageEvents()
    }

    /**
     * The Context and Event are passed straight through, and Repository keeps no record of which
     * subscriptions are active.
     */
    override fun subscribeForAgentsOnlineStatus(context: Context, pubSub: Event)
            = socketStore.subscribeForAgentsOnlineStatus(context, pubSub)

    override fun subscribeForMessagesEvents(context: Context)
            = socketStore.subscribeForMessagesEvents(context)

    override fun subscribeForTypingEvents(context: Context)
            = socketStore.subscribeForTypingEvents(context)

    /**
     * The action is stored by the socket store, which decides when to invoke it on reconnect.
     */
    override fun setReconnectListener(action: () -> Unit) = socketStore.setReconnectListener(action)

    //endregion

    //region Local
    override fun saveDeviceId(id: Int?) = localDataStore.saveDeviceId(id)

    override fun saveDeviceData(device: Device?) = localDataStore.saveDeviceData(device)

    override fun getDevice(): Device? = localDataStore.getDevice()

    /**
     * Returns a non-null Int even though saveDeviceId accepts null. The value returned when
     * nothing or null was saved is decided by the local store, and getChatId and getUserId follow
     * the same pattern.
     */
    override fun getDeviceId(): Int = localDataStore.getDeviceId()

    override fun saveSecret(secret: String?) = localDataStore.saveSecret(secret)

    override fun getSecret(): String? = localDataStore.getSecret()

    override fun saveFirebaseToken(token: String?) = localDataStore.saveFirebaseToken(token)

    override fun getFirebaseToken(): String? = localDataStore.getFirebaseToken()

    override fun saveChatId(id: Int?) = localDataStore.saveChatId(id)

    override fun getChatId(): Int = localDataStore.getChatId()

    /**
     * Registration data is kept only locally. Reading it back through getRegistrationData yields
     * null when the local store holds nothing.
     */
    override fun saveRegistrationData(registrationData: InitModel?)
            = localDataStore.saveRegistrationData(registrationData)

    override fun getRegistrationData(): InitModel? = localDataStore.getRegistrationData()

    override fun getUser(): HCUser? = localDataStore.getUser()

    override fun saveUserId(id: Int?) = localDataStore.saveUserId(id)

    override fun getUserId(): Int = localDataStore.getUserId()

    override fun saveUser(user: HCUser?) = localDataStore.saveUser(user)

    override fun saveApplication(application: GetApplicationResponse?)
            = localDataStore.saveApplication(application)

    override fun getApplication(): GetApplicationResponse? = localDataStore.getApplication()

    override fun isPermissionsDialogShown(): Boolean = localDataStore.isPermissionsDialogShown()

    override fun savePermissionsDialogShown(value: Boolean) {
        localDataStore.savePermissionsDialogShown(value)
    }

    override fun saveCurrentChatAgents(agents: Map<Int, Agent>?) {
        localDataStore.saveCurrentChatAgents(agents)
    }

    override fun getCurrentChatAgents(): Map<Int, Agent>? {
        return localDataStore.getCurrentChatAgents()
    }

    /**
     * Not an override of any store interface: it calls VideoService directly, outside the four
     * backing stores, and neither clear nor init calls it.
     */
    fun destroy() {
        VideoService.destroy()
    }

    override fun saveOptions(opts: HCOptions?) {
        localDataStore.saveOptions(opts)
    }

    /**
     * Returns a non-null HCOptions even though saveOptions accepts null, so the local store
     * supplies the value when none was saved.
     */
    override fun getOptions(): HCOptions = localDataStore.getOptions()

    override fun saveMessagesEventsData(pubSub: Event) {
        localDataStore.saveMessagesEventsData(pubSub)
    }

    override fun getMessagesEventsData(): Event? = localDataStore.getMessagesEventsData()

    override fun userNameIsRequested(): Boolean = localDataStore.userNameIsRequested()

    override fun saveUserNameIsRequested(value: Boolean) {
        localDataStore.saveUserNameIsRequested(value)
    }

    /**
     * Forwards only to the local store. The settings, remote and socket stores keep their state,
     * and VideoService is not destroyed.
     */
    override fun clear() = localDataStore.clear()
    //endregion
}
