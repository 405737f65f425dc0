package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

/**
 * The option or value a customer chose in reply to a bot's question.
 */
data class NBotReply(
    @SerializedName("option")
    val option: String? = null,
    @SerializedName("value")
    val value: String? = null,
)
