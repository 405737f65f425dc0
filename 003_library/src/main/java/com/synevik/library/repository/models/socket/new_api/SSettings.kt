package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

/**
 * Organization settings pushed by the socket. The chat stays visible unless told otherwise.
 */
data class SSettings(
    @SerializedName("isChatVisible")
    val isChatVisible: Boolean = true,
)
