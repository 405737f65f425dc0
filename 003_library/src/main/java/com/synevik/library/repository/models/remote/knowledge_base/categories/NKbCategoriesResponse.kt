/*
 * Wraps the list of knowledge base categories found under a reply's "data" key.
 */
package com.synevik.library.repository.models.remote.knowledge_base.categories

import com.google.gson.annotations.SerializedName

data class NKbCategoriesResponse(
    @SerializedName("data")
    val data: List<NKbCategory>,
)
