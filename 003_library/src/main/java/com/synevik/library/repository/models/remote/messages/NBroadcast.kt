/*
 * Holds a broadcast record that Gson decodes, with the JSON key "chat" read into broadcastChat.
 * The empty companion lets code add extension functions that are called on the type itself.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

data class NBroadcast(
    @SerializedName("id")
    val id: Int,
    @SerializedName("type")
    val type: Int,
    @SerializedName("sendingType")
    val sendingType: Int,
    @SerializedName("chat")
    val broadcastChat: Int
) {
    companion object
}
