/*
 * Gson model holding the chat object read from a response's relationships.
 */
package com.synevik.library.models.remote

import com.google.gson.annotations.SerializedName
import com.synevik.library.core.repository.models.remote.chats.Chat

data class Relationships(
    @SerializedName("chat") var chat: Chat?
)
