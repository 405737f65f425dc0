/*
 * Each method maps to one HTTP call that Retrofit builds from its annotations; suspend methods
 * throw on non-2xx replies, and those that return nothing discard the body. Chats and broadcast
 * chats have parallel paths, so callers choose by chat kind, and device calls use api/v2 while
 * customer calls use new-api/customer.
 */
package com.synevik.library.repository.remote.api

import com.synevik.library.repository.models.remote.application.NApplicationResponse
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatResponse
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatsResponse
import com.synevik.library.repository.models.remote.chats.chat_list_item.NUnreadChatsCountResponse
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.models.remote.departments.NDepartmentsResponse
import com.synevik.library.repository.models.remote.device.new_api.NDeviceResponse
import com.synevik.library.repository.models.remote.messages.NMessagesResponse
import com.synevik.library.repository.models.upload.NResponseUpload
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Customer, device and chat calls, and the send chain's calls (MessageSenderApi). Paths are
 * relative to the base URL, whose "_dps_" host part HostSelectionInterceptor replaces with the
 * organization.
 */
@JvmSuppressWildcards
interface HcApi : MessageSenderApi {

    /**
     * Unit result: only success or a thrown error matters.
     */
    @POST("new-api/customer/online")
    suspend fun pingOnlineAsync()

    @GET("new-api/customer/chats/unread-count")
    suspend fun getUnreadChatsCountAsync(): NUnreadChatsCountResponse

    /**
     * The map is serialized as the JSON body, so its keys become the event's fields.
     */
    @POST("api/v2/devices/{deviceId}/events")
    suspend fun customerEventAsync(@Path("deviceId") deviceId: Int, @Body body: Map<String, Any>)

    /**
     * A PATCH with a free-form map: only the keys put in it are sent.
     */
    @PATCH("new-api/customer/chats/{chatId}")
    suspend fun updateChatAsync(@Path("chatId") chatId: Int, @Body body: Map<String, Any>)

    @GET("new-api/customer/applications/{applicationId}/departments")
    suspend fun loadDepartments(@Path("applicationId") applicationId: Int): NDepartmentsResponse

    /**
     * Patches the device registered at deviceId; registerDeviceAsync creates one from the same
     * NDeviceOut shape.
     */
    @PATCH("api/v2/devices/{deviceId}")
    suspend fun updateUserAsync(@Path("deviceId") deviceId: Int, @Body data: NDeviceOut): NDeviceResponse

    @POST("api/v2/devices")
    suspend fun registerDeviceAsync(@Body data: NDeviceOut): NDeviceResponse

    @GET("api/v2/applications/{applicationId}")
    suspend fun getApplicationAsync(@Path("applicationId") applicationId: Int): NApplicationResponse

    /**
     * Each map entry becomes one query parameter.
     */
    @GET("new-api/customer/chats")
    suspend fun searchChatsAsync(@QueryMap query: Map<String, Any?>): NChatsResponse

    @POST("new-api/customer/chats/{chatId}/read")
    suspend fun readChatAsync(@Path("chatId") chatId: Int)

    /**
     * The same action as readChatAsync, for a broadcast chat: chat 5 here posts to
     * new-api/customer/broadcast-chats/5/read.
     */
    @POST("new-api/customer/broadcast-chats/{chatId}/read")
    suspend fun readBroadcastChatAsync(@Path("chatId") chatId: Int)

    @GET("new-api/customer/broadcast-chats/{chatId}")
    suspend fun getBroadcastChatAsync(@Path("chatId") chatId: Int): NChatResponse

    /**
     * Reads the chat from the response's "data" key through NChatResponse.
     */
    @GET("new-api/customer/chats/{chatId}")
    suspend fun getChatAsync(@Path("chatId") chatId: Int): NChatResponse

    /**
     * Query entries become URL parameters, as in getChatMessagesAsync.
     */
    @GET("new-api/customer/broadcast-chats/{chatId}/messages")
    suspend fun getBroadcastChatMessagesAsync(
        @Path("chatId") chatId: Int,
        @QueryMap query: Map<String, Any?>
    ): NMessagesResponse

    @GET("new-api/customer/chats/{chatId}/messages")
    suspend fun getChatMessagesAsync(
        @Path("chatId") chatId: Int,
        @QueryMap query: Map<String, Any?>
    ): NMessagesResponse

    /**
     * A DELETE on the same path that AuthApi.auth posts to.
     */
    @DELETE("new-api/customer/auth")
    suspend fun logoutAsync()

    /**
     * kind is fixed in the path, so each broadcast action has a manual and an auto method;
     * broadcast 7 gives new-api/customer/broadcasts/7/clicked?kind=manual.
     */
    @POST("new-api/customer/broadcasts/{broadcastId}/clicked?kind=manual")
    suspend fun setManualMessageClickedAsync(@Path("broadcastId") broadcastId: Int)

    @POST("new-api/customer/broadcasts/{broadcastId}/clicked?kind=auto")
    suspend fun setAutoMessageClickedAsync(@Path("broadcastId") broadcastId: Int)

    @POST("new-api/customer/broadcasts/{broadcastId}/replied?kind=manual")
    suspend fun setManualMessageRepliedAsync(@Path("broadcastId") broadcastId: Int)

    @POST("new-api/customer/broadcasts/{broadcastId}/replied?kind=auto")
    suspend fun setAutoMessageRepliedAsync(@Path("broadcastId") broadcastId: Int)

    @POST("new-api/customer/broadcasts/{broadcastId}/opened?kind=manual")
    suspend fun openManualMessageAsync(@Path("broadcastId") broadcastId: Int)

    @POST("new-api/customer/broadcasts/{broadcastId}/opened?kind=auto")
    suspend fun openAutoMessageAsync(@Path("broadcastId") broadcastId: Int)

    /**
     * The caller builds the single part, including its form name and file body.
     */
    @Multipart
    @POST("new-api/customer/upload")
    suspend fun uploadFileAsync(@Part file: MultipartBody.Part): NResponseUpload
}
