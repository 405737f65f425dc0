/*
 * Holds a chat's id, blocked flag and type as Gson reads them; a key missing from the JSON leaves
 * its field null.
 */
package com.synevik.library.core.repository.models.remote.chats

import com.google.gson.annotations.SerializedName

data class ChatInfoData(
    @SerializedName("id")
    var id: Int?,

    @SerializedName("is_blocked")
    var isBlocked: Boolean?,

    @SerializedName("type")
    var type: String?
)
