/*
 * Gson model of chat creation limits; every field is nullable, and NApplicationResponse supplies
 * -1, -1 or false when one is absent.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.SerializedName

data class NChatCreationThreshold(
    @SerializedName("count")
    val count: Int?,
    @SerializedName("enabled")
    val enabled: Boolean?,
    @SerializedName("time")
    val time: Long?
)
