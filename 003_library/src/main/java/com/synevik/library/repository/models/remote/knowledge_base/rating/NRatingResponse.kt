/*
 * Top-level Gson rating reply; data and message are both nullable, so either may be absent.
 */
package com.synevik.library.repository.models.remote.knowledge_base.rating

import com.google.gson.annotations.SerializedName

data class NRatingResponse(
    @SerializedName("data")
    val data: NRatingData?,
    @SerializedName("message")
    val message: NRatingMessage?
)
