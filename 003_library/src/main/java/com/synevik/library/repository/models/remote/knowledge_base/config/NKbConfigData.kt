/*
 * Holds one knowledge base configuration entry: an optional cname, the header text, a flag for
 * published articles, and the list of language entries.
 */
package com.synevik.library.repository.models.remote.knowledge_base.config

import com.google.gson.annotations.SerializedName

data class NKbConfigData(
    @SerializedName("cname")
    val cname: String?,
    @SerializedName("hasPublishedArticles")
    val hasPublishedArticles: Boolean,
    @SerializedName("headerText")
    val headerText: String,
    @SerializedName("languages")
    val languages: List<NKbConfigLanguage>
)
