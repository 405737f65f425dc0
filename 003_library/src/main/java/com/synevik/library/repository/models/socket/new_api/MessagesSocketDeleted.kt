package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

/**
 * A message removed on the server, as the socket sends it.
 */
data class MessagesSocketDeleted(
    @SerializedName("id")
    val id: Int = -1,
    @SerializedName("chat")
    val chat: Int = -1,
    @SerializedName("time")
    val time: Long? = null,
    @SerializedName("localId")
    val localId: String? = null,
    @SerializedName("isChatBotAnswer")
    val isChatBotAnswer: Boolean = false,
)
