/*
 * Wraps one JSON resource object with its type, a string id, the organization Attributes and its
 * links, each mapped by key through Gson.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

/**
 * The id here is a String, while the nested Attributes carries its own Int id.
 */
data class Data(
    @SerializedName("type")
    var type: String,
    @SerializedName("id")
    var id: String,
    @SerializedName("attributes")
    var attributes: Attributes,
    @SerializedName("links")
    var links: NLinks
)
