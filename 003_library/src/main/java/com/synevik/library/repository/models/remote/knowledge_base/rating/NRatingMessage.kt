/*
 * Gson model for a rating reply's "message" object, holding its info text.
 */
package com.synevik.library.repository.models.remote.knowledge_base.rating

import com.google.gson.annotations.SerializedName

data class NRatingMessage(
    @SerializedName("info")
    val info: String
)
