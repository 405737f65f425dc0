/*
 * Links from a device record to other records; Gson fills chat as a Chat object, or leaves it
 * null.
 */
package com.synevik.library.core.repository.models.remote.device

import com.google.gson.annotations.SerializedName
import com.synevik.library.core.repository.models.remote.chats.Chat

data class Relationships(
    @SerializedName("chat")
    var chat: Chat?
)
