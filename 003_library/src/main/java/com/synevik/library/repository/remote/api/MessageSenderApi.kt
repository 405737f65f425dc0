/*
 * Retrofit calls that create or change chat content; HcApi inherits them, so an HcApi
 * implementation also serves them.
 */
package com.synevik.library.repository.remote.api

import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatCreatedResponse
import com.synevik.library.repository.models.remote.messages.NMessageResponse
import com.synevik.library.repository.remote.messages.model.ChatOutModel
import com.synevik.library.repository.remote.messages.model.MessageSendModel
import com.synevik.library.repository.remote.messages.model.MessageUpdateModel
import retrofit2.http.Body
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The calls of the send chain: a new chat with its first message, messages, edits, broadcast
 * replies and bot option replies.
 */
@JvmSuppressWildcards
interface MessageSenderApi {

    /**
     * The path is the singular "chat", with no chat id yet; the new chat comes back under "chat".
     */
    @POST("new-api/customer/chat")
    suspend fun createChatAsync(@Body chat: ChatOutModel): NChatCreatedResponse

    @POST("new-api/customer/chats/{chatId}/messages")
    suspend fun sendMessageAsync(
        @Path("chatId") chatId: Int,
        @Body message: MessageSendModel
    ): NMessageResponse

    /**
     * An edit names both the chat id and the message id in the path.
     */
    @PATCH("new-api/customer/chats/{chatId}/messages/{messageId}")
    suspend fun updateMessageAsync(
        @Path("chatId") chatId: Int,
        @Path("messageId") messageId: Int,
        @Body message: MessageUpdateModel
    ): NMessageResponse

    /**
     * Answering a broadcast returns a chat, not a message.
     */
    @POST("new-api/customer/broadcast-chats/{chatId}/reply")
    suspend fun replyBroadcastChatAsync(
        @Path("chatId") chatId: Int,
        @Body body: Map<String, Any>
    ): NChatCreatedResponse

    /**
     * No result is read; only a thrown error signals failure.
     */
    @POST("new-api/customer/chats/{chatId}/option-selection-reply")
    suspend fun sendOptionSelectionReplyAsync(
        @Path("chatId") chatId: Int,
        @Body body: Map<String, Any>
    )
}
