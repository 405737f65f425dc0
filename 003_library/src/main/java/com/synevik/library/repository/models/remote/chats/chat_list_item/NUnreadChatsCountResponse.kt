package com.synevik.library.repository.models.remote.chats.chat_list_item

import com.google.gson.annotations.SerializedName

/**
 * The number of chats with unread messages, sent under "data".
 */
data class NUnreadChatsCountResponse(
    @SerializedName("data")
    val data: Int
)
