/*
 * Wraps the chat details Gson reads from a JSON response's "data" key.
 */
package com.synevik.library.core.repository.models.remote.chats

import com.google.gson.annotations.SerializedName

data class Chat(
    @SerializedName("data")
    var data: ChatInfoData?
)
