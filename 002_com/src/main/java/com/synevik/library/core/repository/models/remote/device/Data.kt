/*
 * Main record of a device reply, filled by Gson through the @SerializedName keys; absent keys
 * leave fields null, and untyped included entries become generic maps or lists.
 */
package com.synevik.library.core.repository.models.remote.device

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("attributes")
    var attributes: SecretAttributes?,
    @SerializedName("id")
    var id: Int?,
    @SerializedName("included")
    var included: List<Any>?,
    @SerializedName("relationships")
    var relationships: Relationships?,
    @SerializedName("type")
    var type: String?
)
