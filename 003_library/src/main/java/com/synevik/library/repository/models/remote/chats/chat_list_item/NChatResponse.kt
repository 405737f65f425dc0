package com.synevik.library.repository.models.remote.chats.chat_list_item

import com.google.gson.annotations.SerializedName

/**
 * One chat, sent under "data".
 */
data class NChatResponse(
    @SerializedName("data")
    val chatData: NChatData
)
