/*
 * Search result payload: matched entities grouped by kind, plus the resultsCount value read from
 * JSON.
 */
package com.synevik.library.repository.models.remote.knowledge_base.search

import com.google.gson.annotations.SerializedName

data class NKbSearchData(
    @SerializedName("entities")
    val entities: NKbSearchEntities,
    @SerializedName("resultsCount")
    val resultsCount: Int
)
