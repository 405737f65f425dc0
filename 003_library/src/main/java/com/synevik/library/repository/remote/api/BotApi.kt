package com.synevik.library.repository.remote.api

import com.synevik.library.repository.models.remote.messages.NMessageResponse
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The chat-bot gateway: a bot answer is posted as a GraphQL query with its variables.
 */
interface BotApi {

    @POST("graphql")
    suspend fun sendResponse(@Body answer: MessageOutModel.BotAnswer): NMessageResponse
}
