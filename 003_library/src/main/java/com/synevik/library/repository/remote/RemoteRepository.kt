/*
 * Wraps the remote HTTP clients in suspend methods for chats, message tracking, customer events,
 * device registration and knowledge-base content. Most methods pass their call to runRequest and
 * return either its result or that result's data field, so callers get the payload without the
 * wrapper. A few skip runRequest and call the client directly. Device-scoped calls use deviceApi,
 * while department, device-registration and application lookups use productApi. The class keeps no
 * state beyond the injected clients.
 */
package com.synevik.library.repository.remote

import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.models.remote.knowledge_base.config.NKbConfigData
import com.synevik.library.repository.models.remote.knowledge_base.rating.NRatingResponse
import com.synevik.library.repository.remote.api.BotApi
import com.synevik.library.repository.remote.api.HcApi
import com.synevik.library.repository.remote.api.KbApi
import com.synevik.library.utils.extensions.formatTime
import com.synevik.library.utils.extensions.now
import com.synevik.library.utils.extensions.runRequest
import okhttp3.MultipartBody

/**
 * deviceApi and productApi share the HcApi type, so the compiler cannot catch them being passed in
 * swapped order; each method below names the one it uses.
 */
internal class RemoteRepository(
    private val deviceApi: HcApi,
    private val productApi: HcApi,
    private val kbApi: KbApi,
    private val botApi: BotApi
) {

    /**
     * Does not go through runRequest, so the ping gets none of the handling that the other calls
     * share.
     */
    suspend fun pingOnline() {
        deviceApi.pingOnlineAsync()
    }

    /**
     * Returns only the data field of runRequest's result.
     */
    suspend fun getUnreadChatsCountAsync() =
        runRequest { deviceApi.getUnreadChatsCountAsync() }.data

    /**
     * Returns the event name it was given, not anything read from the response.
     */
    suspend fun sendCustomerEvent(id: Int, eventName: String, data: Map<String, Any?>): String {
        // The timestamp comes from the client clock via now().formatTime(), not from the server.
        val attributes = hashMapOf<String, Any?>(
            "name" to eventName,
            "created_at" to now().formatTime(),
            "data" to data
        )

        // The body nests the event as data holding a one-element array of attributes, for example
        // data -> [ { attributes: { name, created_at, data } } ]. The response is ignored.
        runRequest {
            deviceApi.customerEventAsync(
                id,
                hashMapOf("data" to arrayOf(hashMapOf("attributes" to attributes)))
            )
        }

        return eventName
    }

    suspend fun rateChat(chatId: Int, rating: Int) {
        runRequest {
            deviceApi.updateChatAsync(chatId, hashMapOf("rating" to rating))
        }
    }

    /**
     * Uses the same chat update endpoint as rateChat, but sends only the status key with the fixed
     * value 5.
     */
    suspend fun endChat(chatId: Int) {
        runRequest {
            deviceApi.updateChatAsync(chatId, hashMapOf("status" to 5))
        }
    }

    /**
     * Department lookups go through productApi rather than deviceApi.
     */
    suspend fun loadDepartments(id: Int) =
        runRequest { productApi.loadDepartments(id) }.data

    suspend fun updateUser(userId: Int, device: NDeviceOut) =
        runRequest { deviceApi.updateUserAsync(userId, device) }

    suspend fun registerDevice(device: NDeviceOut) =
        runRequest { productApi.registerDeviceAsync(device) }

    suspend fun loadApplication(id: Int) = runRequest { productApi.getApplicationAsync(id) }

    suspend fun searchChatsAsync(params: HashMap<String, Any?>) =
        runRequest {
            deviceApi.searchChatsAsync(params)
        }.data

    /**
     * The flag picks one of two separate read endpoints for the same chat id, so a wrong flag
     * marks the other kind of chat as read.
     */
    suspend fun readChat(chatId: Int, isBroadcast: Boolean) {
        runRequest {
            if (isBroadcast) {
                deviceApi.readBroadcastChatAsync(chatId)
            } else {
                deviceApi.readChatAsync(chatId)
            }
        }
    }

    suspend fun getBroadcastChat(chatId: Int) =
        runRequest { deviceApi.getBroadcastChatAsync(chatId) }

    suspend fun getChat(chatId: Int) =
        runRequest { deviceApi.getChatAsync(chatId) }

    suspend fun getBroadcastChatMessages(chatId: Int, params: HashMap<String, Any?>) =
        runRequest {
            deviceApi.getBroadcastChatMessagesAsync(chatId, params)
        }

    suspend fun getChatMessages(chatId: Int, params: HashMap<String, Any?>) =
        runRequest {
            deviceApi.getChatMessagesAsync(chatId, params)
        }

    suspend fun logout() {
        runRequest { deviceApi.logoutAsync() }
    }

    suspend fun setManualMessageClicked(id: Int) {
        runRequest { deviceApi.setManualMessageClickedAsync(id) }
    }

    suspend fun setAutoMessageClicked(id: Int) {
        runRequest { deviceApi.setAutoMessageClickedAsync(id) }
    }

    suspend fun setManualMessageReplied(id: Int) {
        runRequest { deviceApi.setManualMessageRepliedAsync(id) }
    }

    suspend fun setAutoMessageReplied(id: Int) {
        runRequest { deviceApi.setAutoMessageRepliedAsync(id) }
    }

    suspend fun setManualMessageOpened(id: Int) {
        runRequest { deviceApi.openManualMessageAsync(id) }
    }

    suspend fun setAutoMessageOpened(id: Int) {
        runRequest { deviceApi.openAutoMessageAsync(id) }
    }

    /* KbApi */

    suspend fun getKnowledgeBaseConfig(): NKbConfigData =
        runRequest { kbApi.getKnowledgeBaseConfigAsync().data.first() }

    /**
     * These KB methods take locale last, while the client takes it first. Each returns the data
     * field of runRequest's result.
     */
    suspend fun getKbCategories(locale: String) =
        runRequest { kbApi.getKbCategoriesAsync(locale) }.data

    suspend fun getKbCategory(categoryId: Int, locale: String) =
        runRequest { kbApi.getKbCategoryAsync(locale, categoryId) }.data

    suspend fun getKbArticle(articleId: Int, locale: String) =
        runRequest { kbApi.getKbArticleAsync(locale, articleId) }.data

    /**
     * This is the only KB read that passes repeat = 5. It returns runRequest's whole result, not
     * its data field.
     */
    suspend fun getKbArticlePreview(articleId: Int, locale: String) =
        runRequest(repeat = 5) { kbApi.getKbArticlePreviewAsync(articleId, locale) }

    suspend fun search(query: String, locale: String) = runRequest {
        kbApi.searchKbArticlesAsync(
            locale,
            hashMapOf("query" to query)
        )
    }

    suspend fun rateArticle(
        articleId: Int,
        type: Int,
        locale: String,
        ratingResponseId: Int
    ): NRatingResponse {
        // A positive id means a rating already exists and is updated. For example, 17 updates
        // rating 17, while 0 or a negative value creates a new rating for articleId.
        val hasRatingResponse = ratingResponseId > 0
        // Both branches run under the same runRequest with repeat = 3, so the retry setting
        // applies to both the update and the create.
        return runRequest(repeat = 3) {
            if (hasRatingResponse)
                // The real article id travels in the body. Locale is not sent on this path.
                kbApi.updateRateKbArticleAsync(
                    ratingId = ratingResponseId,
                    params = hashMapOf(
                        "article" to articleId,
                        "type" to type,
                        "id" to ratingResponseId
                    )
                )
            else
                kbApi.rateKbArticleAsync(
                    locale = locale,
                    articleId = articleId,
                    data = hashMapOf("type" to type)
                )
        }
    }

    /**
     * Calls the client directly without runRequest and discards whatever it returns.
     */
    suspend fun updateArticleViewers(articleId: Int, locale: String) {
        kbApi.updateArticleViewers(locale = locale, articleId = articleId)
    }

    /**
     * Returns the client's raw result without runRequest.
     */
    suspend fun uploadFile(filePart: MultipartBody.Part) =
        deviceApi.uploadFileAsync(filePart)

    suspend fun parseUrlAsync(url: String) =
        runRequest { kbApi.parseUrlAsync(url) }

    /**
     * Sends the password in a one-entry map and returns only the sessionToken taken from the
     * response.
     */
    suspend fun signInKb(password: String): String {
        val params = hashMapOf("password" to password)
        return runRequest { kbApi.authenticate(params).sessionToken }
    }
}
