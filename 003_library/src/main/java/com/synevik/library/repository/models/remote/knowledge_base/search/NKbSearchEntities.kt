/*
 * Groups knowledge-base search matches into three lists (categories, sections and articles), each
 * reusing the model for that kind that is used elsewhere.
 */
package com.synevik.library.repository.models.remote.knowledge_base.search

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategory
import com.synevik.library.repository.models.remote.knowledge_base.sections.NKbSection

/**
 * Each list keeps the order of its JSON array.
 */
data class NKbSearchEntities(
    @SerializedName("categories")
    val categories: List<NKbCategory>,
    @SerializedName("sections")
    val sections: List<NKbSection>,
    @SerializedName("articles")
    val articles: List<NKbArticle>
)
