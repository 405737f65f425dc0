/*
 * Wraps the single knowledge base category found under a reply's "data" key.
 */
package com.synevik.library.repository.models.remote.knowledge_base.categories

import com.google.gson.annotations.SerializedName

data class NCategoryDetailsResponse(
    @SerializedName("data")
    val data: NKbCategory,
)
