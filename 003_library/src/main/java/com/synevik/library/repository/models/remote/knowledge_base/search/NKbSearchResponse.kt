/*
 * Top-level Gson wrapper for a search reply, exposing its single data object.
 */
package com.synevik.library.repository.models.remote.knowledge_base.search

import com.google.gson.annotations.SerializedName

data class NKbSearchResponse(
    @SerializedName("data")
    val data: NKbSearchData,
)
