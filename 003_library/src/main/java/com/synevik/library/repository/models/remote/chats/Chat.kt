/*
 * Gson envelope whose "data" object holds a chat's id, blocked flag and type.
 */
package com.synevik.library.repository.models.remote.chats

import com.google.gson.annotations.SerializedName

internal data class Chat(
        @SerializedName("data") var data: ChatInfoData?
)
