package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

/**
 * The message a send, edit or bot answer produced; absent when the server returns none.
 */
data class NMessageResponse(
    @SerializedName("message")
    val message: NMessage? = null
)
