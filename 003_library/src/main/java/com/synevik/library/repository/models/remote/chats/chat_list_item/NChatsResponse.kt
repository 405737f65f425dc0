/*
 * Wraps the list of chats found under the JSON key data.
 */
package com.synevik.library.repository.models.remote.chats.chat_list_item

import com.google.gson.annotations.SerializedName

data class NChatsResponse(
    @SerializedName("data") var data: List<NChatData>
)
