/*
 * Declares the HTTP endpoints as a Retrofit service interface, so each method maps to one request
 * whose relative path is resolved against the base URL of the Retrofit instance that creates it.
 * Values marked with Path are put into the URL. HashMap bodies are serialized by that instance's
 * converter. Every method returns a cold RxJava Flowable, so no request is sent until it is
 * subscribed, except the last upload method, which returns a Single instead.
 */
package com.synevik.library.core.repository.remote

import com.synevik.library.core.repository.models.remote.application.GetApplicationResponse
import com.synevik.library.core.repository.models.remote.chats.CreateChatResponse
import com.synevik.library.core.repository.models.remote.conversation.ResponseConversationMessages
import com.synevik.library.core.repository.models.remote.device.DeviceResponse
import com.synevik.library.core.repository.models.remote.messages.ResponseSendMessage
import com.synevik.library.core.repository.models.remote.upload.ResponseUpload
import io.reactivex.Flowable
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface Api {

    @GET("time")
    fun getSeverTime(): Flowable<ResponseBody>

    @GET("api/v2/applications/{appId}")
    fun getApplication(@Path("appId") appId: Int): Flowable<GetApplicationResponse>

    /**
     * The customer record arrives as a plain nullable map of string fields rather than a model
     * type, so callers must look up keys themselves.
     */
    @GET("api/v2/customers/{customerId}")
    fun getUserById(@Path("customerId") customerId: Int): Flowable<HashMap<String?, String?>?>

    @POST("api/v2/devices")
    fun registerDevice(@Body jsonData: HashMap<String, Any?>): Flowable<DeviceResponse>

    @PATCH("api/v2/devices/{deviceId}")
    fun updateUser(@Path("deviceId") deviceId: Int,
                   @Body jsonData: HashMap<String, Any?>): Flowable<DeviceResponse>

    @POST("api/v2/devices/{deviceId}/events")
    fun customerEvent(@Path("deviceId") deviceId: Int,
                   @Body jsonData: HashMap<String, Any?>): Flowable<Any>

    /**
     * Each entry of the params map is added to the URL as a query parameter.
     */
    @GET("api/v3/chats/{chatId}/messages")
    fun getChatLastConversation(@Path("chatId") chatId: Int,
                                @QueryMap params: HashMap<String, Any>): Flowable<ResponseConversationMessages>

    @GET("api/v3/chats/{chatId}/messages/agent/unread")
    fun getUnreadMessagesCount(@Path("chatId") chatId: Int): Flowable<Int>

    /**
     * Response<Void> keeps only the status and headers. A non-2xx reply is emitted as a Response
     * rather than as an error, so callers must check the status themselves.
     */
    @PATCH("api/v2/chats/{chatId}/messages")
    fun readMessages(@Path("chatId") chatId: Int,
                     @Body jsonData: HashMap<String, Any?>): Flowable<Response<Void>>

    @POST("api/v2/chats/{chatId}/messages")
    fun sendMessage(@Path("chatId") chatId: Int,
                     @Body jsonData: HashMap<String, Any?>): Flowable<ResponseSendMessage>

    @POST("api/v2/chats")
    fun createChat(@Body jsonData: HashMap<String, Any?>): Flowable<CreateChatResponse>

    @PATCH("api/v2/devices/{deviceId}/logout")
    fun logout(@Path("deviceId") deviceId: Int): Flowable<Response<Void>>

    /**
     * The single part given is sent as the only part of a multipart request body.
     */
    @Multipart
    @POST("uploadcare")
    fun uploadFile(@Part filePart: MultipartBody.Part): Flowable<ResponseUpload>

    /**
     * Sends the same request as uploadFile, but as a Single, which emits one result or one error.
     */
    @Multipart
    @POST("uploadcare")
    fun uploadFileForService(@Part filePart: MultipartBody.Part): Single<ResponseUpload>
}
