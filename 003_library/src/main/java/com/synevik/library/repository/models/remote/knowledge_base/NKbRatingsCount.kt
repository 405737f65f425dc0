package com.synevik.library.repository.models.remote.knowledge_base

import com.google.gson.annotations.SerializedName

/**
 * Rating counts of a knowledge-base article or section. A missing key reads as 0.
 */
data class NKbRatingsCount(
    @SerializedName("poor")
    val poor: Int = 0,
    @SerializedName("average")
    val average: Int = 0,
    @SerializedName("great")
    val great: Int = 0
)
