/*
 * One chat's unread message count; missing keys read as chat -1 and count 0.
 */
package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

data class SUnreadMessagesCount(
    @SerializedName("chat")
    val chatId: Int = -1,
    @SerializedName("unreadMessagesCount")
    val count: Int = 0,
)
