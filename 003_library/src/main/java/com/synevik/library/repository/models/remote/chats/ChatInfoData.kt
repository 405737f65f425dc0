/*
 * Chat details read from JSON; every field is nullable, so absent keys leave null.
 */
package com.synevik.library.repository.models.remote.chats

import com.google.gson.annotations.SerializedName

internal data class ChatInfoData(
        @SerializedName("id") var id: Int?,
        @SerializedName("is_blocked") var isBlocked: Boolean?,
        @SerializedName("type") var type: String?
)
