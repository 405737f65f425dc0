/*
 * Gson model of a tag; every field has a default, so an absent id reads as 0.
 */
package com.synevik.library.repository.models.remote.customer

import com.google.gson.annotations.SerializedName

data class NTag(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("name") var name: String? = null,
    @SerializedName("color") var color: String? = null
)
