package com.synevik.library.repository.models.remote.knowledge_base.article

import com.google.gson.annotations.SerializedName

/**
 * One article, sent under "data".
 */
data class NKbArticleResponse(
    @SerializedName("data")
    val data: NKbArticle
)
