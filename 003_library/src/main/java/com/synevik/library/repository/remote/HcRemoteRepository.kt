/*
 * Turns app-level requests into suspend calls on five injected API objects. apiDevice covers
 * chats, events, uploads, logout and user updates. apiProduct covers registration, departments and
 * application lookup. kbApi covers the knowledge base, authApi covers authorization, and botApi is
 * held but not called here. Many methods unwrap the response's data field or build small request
 * bodies as hash maps. No mutable state is kept, so methods can be called in any order from any
 * coroutine.
 */
package com.synevik.library.repository.remote

import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.remote.api.AuthApi
import com.synevik.library.repository.remote.api.BotApi
import com.synevik.library.repository.remote.api.HcApi
import com.synevik.library.repository.remote.api.KbApi
import com.synevik.library.utils.constants.isValidId
import com.synevik.library.utils.extensions.formatTimestamp
import com.synevik.library.utils.extensions.now
import okhttp3.MultipartBody

/**
 * apiDevice and apiProduct share the HcApi type, so swapping them at construction still compiles
 * but routes each call through the other instance.
 */
class HcRemoteRepository(
    private val apiDevice: HcApi,
    private val apiProduct: HcApi,
    private val kbApi: KbApi,
    private val botApi: BotApi,
    private val authApi: AuthApi
) {

    /**
     * The token becomes the only header, sent under the Authorization key exactly as given, with
     * no prefix added here.
     */
    suspend fun authorize(organization: String?, userModelId: String?, customerId: Int?, deviceId: Int, token: String) =
        authApi.auth(organization, userModelId, customerId, deviceId, mapOf("Authorization" to token))

    suspend fun ping() {
        apiDevice.pingOnlineAsync()
    }

    /**
     * Unwraps the response's data field and converts it with toInt() before returning.
     */
    suspend fun getUnreadChatsCount() = apiDevice.getUnreadChatsCountAsync().data.toInt()

    /**
     * Sends a body with a data array holding one element, whose attributes carry the event name, a
     * creation time taken from now() at call time, and the caller's payload. The API result is
     * discarded: the let returns eventName, so sendCustomerEvent(7, "opened", mapOf()) yields
     * "opened".
     */
    suspend fun sendCustomerEvent(deviceId: Int, eventName: String, data: Map<*, *>) =
        apiDevice.customerEventAsync(
            deviceId,
            hashMapOf(
                "data" to arrayOf(
                    hashMapOf(
                        "attributes" to hashMapOf(
                            "name" to eventName,
                            "created_at" to now().formatTimestamp(),
                            "data" to data
                        )
                    )
                )
            )
        )
            .let { eventName }

    /**
     * Shares the chat update endpoint with closeChat; only the body key differs.
     */
    suspend fun updateChatRating(chatId: Int, rating: Int) {
        apiDevice.updateChatAsync(
            chatId,
            hashMapOf("rating" to rating)
        )
    }

    /**
     * Closing is a status update on the same endpoint as rating, with status set to 5.
     */
    suspend fun closeChat(chatId: Int) {
        apiDevice.updateChatAsync(
            chatId,
            hashMapOf("status" to 5)
        )
    }

    suspend fun getDepartments(applicationId: Int) =
        apiProduct.loadDepartments(applicationId).data

    suspend fun updateUser(deviceId: Int, data: NDeviceOut) =
        apiDevice.updateUserAsync(deviceId, data)

    suspend fun registerDevice(data: NDeviceOut) =
        apiProduct.registerDeviceAsync(data)

    suspend fun getApplication(applicationId: Int) =
        apiProduct.getApplicationAsync(applicationId)

    suspend fun searchChats(query: HashMap<String, Any>) =
        apiDevice.searchChatsAsync(query).data

    /**
     * The flag picks which endpoint marks the chat as read; both are given the same chatId.
     */
    suspend fun readChat(chatId: Int, isBroadcast: Boolean) {
        if (isBroadcast) apiDevice.readBroadcastChatAsync(chatId = chatId)
        else apiDevice.readChatAsync(chatId = chatId)
    }

    suspend fun getBroadcastChat(chatId: Int) =
        apiDevice.getBroadcastChatAsync(chatId = chatId)

    suspend fun getChat(chatId: Int) =
        apiDevice.getChatAsync(chatId = chatId)

    suspend fun getBroadcastChatMessages(chatId: Int, query: HashMap<String, Any>) =
        apiDevice.getBroadcastChatMessagesAsync(
            chatId = chatId,
            query = query
        )

    suspend fun getChatMessages(chatId: Int, query: HashMap<String, Any>) =
        apiDevice.getChatMessagesAsync(
            chatId = chatId,
            query = query
        )

    suspend fun logout() {
        apiDevice.logoutAsync()
    }

    suspend fun setManualMessageClicked(broadcastId: Int) {
        apiDevice.setManualMessageClickedAsync(broadcastId = broadcastId)
    }

    suspend fun setAutoMessageClicked(broadcastId: Int) {
        apiDevice.setAutoMessageClickedAsync(broadcastId = broadcastId)
    }

    suspend fun setManualMessageReplied(broadcastId: Int) {
        apiDevice.setManualMessageRepliedAsync(broadcastId = broadcastId)
    }

    suspend fun setAutoMessageReplied(broadcastId: Int) {
        apiDevice.setAutoMessageRepliedAsync(broadcastId = broadcastId)
    }

    suspend fun openManualMessage(broadcastId: Int) {
        apiDevice.openManualMessageAsync(broadcastId = broadcastId)
    }

    suspend fun openAutoMessage(broadcastId: Int) {
        apiDevice.openAutoMessageAsync(broadcastId = broadcastId)
    }

    /**
     * first() throws if the returned data list is empty, so an empty config response fails here
     * rather than returning null.
     */
    suspend fun getKnowledgeBaseConfig() = kbApi.getKnowledgeBaseConfigAsync().data.first()

    suspend fun getKbCategories(locale: String) =
        kbApi.getKbCategoriesAsync(locale).data

    suspend fun getKbCategory(categoryId: Int, locale: String) =
        kbApi.getKbCategoryAsync(
            locale = locale,
            categoryId = categoryId
        ).data

    suspend fun getKbArticle(articleId: Int, locale: String) =
        kbApi.getKbArticleAsync(
            locale = locale,
            articleId = articleId
        ).data

    suspend fun getKbArticlePreview(articleId: Int, locale: String) =
        kbApi.getKbArticlePreviewAsync(articleId, locale)

    /**
     * The search text goes in a body map under "query", and the locale is passed separately.
     */
    suspend fun searchKbArticles(query: String, locale: String) =
        kbApi.searchKbArticlesAsync(
            locale,
            hashMapOf("query" to query)
        )

    /**
     * The branch taken decides whether an existing rating is updated or a new one is created. A
     * ratingResponseId that passes isValidId updates that rating, with article, type and id in the
     * body. Otherwise a new rating is posted for the article in the given locale, with only type
     * in the body.
     */
    suspend fun rateKbArticle(articleId: Int, type: Int, locale: String, ratingResponseId: Int) =
        if (ratingResponseId.isValidId()) {
            kbApi.updateRateKbArticleAsync(
                ratingResponseId,
                hashMapOf(
                    "article" to articleId,
                    "type" to type,
                    "id" to ratingResponseId
                )
            )
        } else {
            kbApi.rateKbArticleAsync(
                locale = locale,
                articleId = articleId,
                data = hashMapOf("type" to type)
            )
        }

    suspend fun updateArticleViewers(articleId: Int, locale: String) {
        kbApi.updateArticleViewers(
            locale = locale,
            articleId = articleId
        )
    }

    /**
     * The multipart part is forwarded unchanged; building it is left to the caller.
     */
    suspend fun uploadFile(filePart: MultipartBody.Part) =
        apiDevice.uploadFileAsync(filePart)

    suspend fun parseUrl(url: String) =
        kbApi.parseUrlAsync(url)

    /**
     * A null password is still sent as a map entry with a null value. Only the session token is
     * returned from the response.
     */
    suspend fun signInKb(password: String?) =
        kbApi.authenticate(hashMapOf("password" to password)).sessionToken
}
