/*
 * Gson model pairing an id and type with an HCUser read from attributes.
 */
package com.synevik.library.models.remote

import com.google.gson.annotations.SerializedName

data class Included(
    @SerializedName("attributes") var attributes: HCUser?,
    @SerializedName("id") var id: Int?,
    @SerializedName("type") var type: String?
)
