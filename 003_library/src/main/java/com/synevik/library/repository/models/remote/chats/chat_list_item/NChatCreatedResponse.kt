package com.synevik.library.repository.models.remote.chats.chat_list_item

import com.google.gson.annotations.SerializedName

/**
 * The chat created (or replied to, for a broadcast) by a send request.
 */
data class NChatCreatedResponse(
    @SerializedName("chat")
    val chat: NChatData
)
