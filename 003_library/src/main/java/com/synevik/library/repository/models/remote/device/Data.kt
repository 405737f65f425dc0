/*
 * Describes the data object of a device response, with its attributes, id, type, included items
 * and relationships, all nullable.
 */
package com.synevik.library.repository.models.remote.device

import com.google.gson.annotations.SerializedName

internal data class Data(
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
