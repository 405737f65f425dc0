/*
 * Implements RemoteDataStore as a singleton that forwards every call to one of two Retrofit Api
 * instances built by RetrofitCreator. registrationApi serves server time, device registration and
 * application lookup. deviceApi serves the customer, chat, message, event, logout and upload
 * calls. Both instances are created lazily on first use, so the two init methods have nothing to
 * do and no call order is needed before using the store. No method here adds mapping, caching or
 * error handling; each returns the Flowable from the Api unchanged.
 */
package com.synevik.library.core.repository.remote

import com.synevik.library.core.repository.models.remote.application.GetApplicationResponse
import com.synevik.library.core.repository.models.remote.chats.CreateChatResponse
import com.synevik.library.core.repository.models.remote.conversation.ResponseConversationMessages
import com.synevik.library.core.repository.models.remote.device.DeviceResponse
import com.synevik.library.core.repository.models.remote.messages.ResponseSendMessage
import com.synevik.library.core.repository.models.remote.upload.ResponseUpload
import io.reactivex.Flowable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body

object ClientRemoteDataStore:RemoteDataStore {

    /**
     * Left empty because the lazy delegates below create each API the first time it is used.
     */
    override fun initRegistrationRemote() {}

    override fun initDeviceRemote() {}

    /**
     * Kotlin's default lazy is synchronized, so even concurrent first calls build this API only
     * once.
     */
    private val registrationApi by lazy { RetrofitCreator.initRegistrationApi() }

    private val deviceApi by lazy { RetrofitCreator.initDeviceApi() }

    /**
     * The body is handed back unparsed; reading and parsing it is left to the subscriber.
     */
    override fun getSeverTime(): Flowable<ResponseBody> {
        return registrationApi.getSeverTime()
    }

    override fun getUserById(userId: Int): Flowable<HashMap<String?, String?>?> = deviceApi.getUserById(userId)

    override fun registerDevice(jsonData: HashMap<String, Any?>): Flowable<DeviceResponse> = registrationApi.registerDevice(
            jsonData
    )

    override fun getApplication(appId: Int): Flowable<GetApplicationResponse> = registrationApi.getApplication(
            appId
    )

    /**
     * The userId argument fills the deviceId path segment of the PATCH devices/{deviceId} request.
     */
    override fun updateUser(userId: Int, userData: HashMap<String, Any?>): Flowable<DeviceResponse> = deviceApi.updateUser(
            userId,
            userData
    )

    override fun createChat(chatData: HashMap<String, Any?>): Flowable<CreateChatResponse> = deviceApi.createChat(
            chatData
    )

    override fun getConversationMessages(chatId: Int, params: HashMap<String, Any>): Flowable<ResponseConversationMessages> = deviceApi.getChatLastConversation(
            chatId = chatId,
            params = params
    )

    override fun getUnreadMessagesCount(chatId: Int): Flowable<Int> = deviceApi.getUnreadMessagesCount(
            chatId = chatId
    )

    override fun readMessages(chatId: Int, messagesData: HashMap<String, Any?>): Flowable<Response<Void>> = deviceApi.readMessages(
            chatId = chatId,
            jsonData = messagesData
    )

    override fun logout(deviceId: Int): Flowable<Response<Void>> = deviceApi.logout(
            deviceId = deviceId
    )

    override fun sendMessage(chatId: Int, messagesData: HashMap<String, Any?>): Flowable<ResponseSendMessage> = deviceApi.sendMessage(
            chatId = chatId,
            jsonData = messagesData
    )

    /**
     * Only the Flowable upload is exposed here; the Single variant in Api is not forwarded by this
     * store.
     */
    override fun uploadFile(filePart: MultipartBody.Part): Flowable<ResponseUpload> = deviceApi.uploadFile(
            filePart = filePart
    )

    /**
     * The chatId argument is sent as the deviceId path segment, so the event is posted to
     * devices/{chatId}/events.
     */
    override fun sendCustomerEvent(chatId: Int, @Body jsonData: HashMap<String, Any?>): Flowable<Any> = deviceApi.customerEvent(
            deviceId = chatId,
            jsonData = jsonData
    )

}
