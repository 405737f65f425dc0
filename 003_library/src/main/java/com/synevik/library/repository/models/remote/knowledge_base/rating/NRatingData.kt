/*
 * Gson model for a rating reply's "data" object, holding a nullable id.
 */
package com.synevik.library.repository.models.remote.knowledge_base.rating

import com.google.gson.annotations.SerializedName

data class NRatingData(
    @SerializedName("id")
    val id: Int?
)
