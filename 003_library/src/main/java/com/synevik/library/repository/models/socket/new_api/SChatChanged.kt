package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName

/**
 * A change of a chat's status, bot lock or agent; a key that did not change is missing (null).
 */
data class SChatChanged(
    @SerializedName("id")
    val id: Int = -1,
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("locked")
    val locked: Boolean? = null,
    @SerializedName("agent")
    val agent: Int? = null,
)
