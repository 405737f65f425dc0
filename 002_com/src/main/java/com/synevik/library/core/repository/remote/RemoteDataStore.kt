/*
 * Declares the library's remote operations as RxJava Flowable streams: device registration,
 * application and server-time lookup, user update, chats, conversation messages, read receipts,
 * sending, logout, file upload and customer events. Two init methods set up the backing remote
 * clients. The other methods take ids and loose HashMap payloads rather than typed request models,
 * so the key names must match the server.
 */
package com.synevik.library.core.repository.remote

import com.synevik.library.core.repository.models.remote.application.GetApplicationResponse
import com.synevik.library.core.repository.models.remote.chats.CreateChatResponse
import com.synevik.library.core.repository.models.remote.conversation.ResponseConversationMessages
import com.synevik.library.core.repository.models.remote.device.DeviceResponse
import com.synevik.library.core.repository.models.remote.messages.ResponseSendMessage
import com.synevik.library.core.repository.models.remote.upload.ResponseUpload

import io.reactivex.Flowable

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Part

internal interface RemoteDataStore {
    fun initRegistrationRemote()
    fun initDeviceRemote()
    fun registerDevice(jsonData: HashMap<String, Any?>): Flowable<DeviceResponse>
    fun getApplication(appId: Int): Flowable<GetApplicationResponse>
    fun getSeverTime(): Flowable<ResponseBody>
    fun getUserById(userId: Int): Flowable<HashMap<String?, String?>?>
    fun updateUser(userId: Int, userData: HashMap<String, Any?>): Flowable<DeviceResponse>
    fun createChat(chatData: HashMap<String, Any?>): Flowable<CreateChatResponse>
    fun getConversationMessages(chatId: Int, params: HashMap<String, Any>): Flowable<ResponseConversationMessages>
    fun getUnreadMessagesCount(chatId: Int): Flowable<Int>
    /**
     * Returns the raw Retrofit Response with a Void body, so callers judge success by status code
     * rather than by a parsed model.
     */
    fun readMessages(chatId: Int, messagesData: HashMap<String, Any?>): Flowable<Response<Void>>
    fun sendMessage(chatId: Int, messagesData: HashMap<String, Any?>): Flowable<ResponseSendMessage>
    fun logout(deviceId: Int): Flowable<Response<Void>>
    fun uploadFile(@Part filePart: MultipartBody.Part): Flowable<ResponseUpload>
    fun sendCustomerEvent(chatId: Int, @Body jsonData: HashMap<String, Any?>): Flowable<Any>
}
