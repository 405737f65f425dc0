/*
 * Links a device's data to its Chat, which may be null.
 */
package com.synevik.library.repository.models.remote.device

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.chats.Chat

internal data class Relationships(
    @SerializedName("chat")
    var chat: Chat?
)
