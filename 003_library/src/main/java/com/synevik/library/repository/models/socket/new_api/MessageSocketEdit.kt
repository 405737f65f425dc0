package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.messages.NContentItem
import com.synevik.library.repository.models.remote.messages.NFile

/**
 * A message edited on the server, as the socket sends it.
 */
data class MessageSocketEdit(
    @SerializedName("id")
    val id: Int = -1,
    @SerializedName("chat")
    val chat: Int = -1,
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("read")
    val isRead: Boolean = false,
    @SerializedName("edited")
    val isEdited: Boolean = false,
    @SerializedName("locked")
    val locked: Boolean? = null,
    @SerializedName("agent")
    val agent: Int? = null,
    @SerializedName("content")
    val content: List<NContentItem>? = null,
    @SerializedName("files")
    val files: List<NFile>? = null,
)
