/*
 * Gson model of one knowledge-base section, used inside both search results and section-list
 * replies. Nearly every field is nullable, so code reading it must handle any of them being null,
 * except id and hasPublishedArticles.
 */
package com.synevik.library.repository.models.remote.knowledge_base.sections

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.knowledge_base.NKbRatingsCount
import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle

/**
 * The category id is read from either a "category" or a "categoryId" key, since Gson's alternate
 * names apply when parsing; writing JSON uses "category". The nested articles list lets a section
 * carry its articles inline.
 */
data class NKbSection(
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: String?,
    @SerializedName("slug")
    val slug: String?,
    @SerializedName("articlesCount")
    val articlesCount: Int?,
    @SerializedName("authors")
    val authors: List<Int>?,
    @SerializedName("category", alternate = ["categoryId"])
    val category: Int?,
    @SerializedName("categorySlug")
    val categorySlug: String?,
    @SerializedName("viewers")
    val viewers: Int?,
    @SerializedName("updatedAt")
    val updatedAt: String?,
    @SerializedName("ratingsCount")
    val ratingsCount: NKbRatingsCount?,
    @SerializedName("createdAt")
    val createdAt: String?,
    @SerializedName("articles")
    val articles: List<NKbArticle>?,

    @SerializedName("hasPublishedArticles")
    val hasPublishedArticles: Boolean
)
