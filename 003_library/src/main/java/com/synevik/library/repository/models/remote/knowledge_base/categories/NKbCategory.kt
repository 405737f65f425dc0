/*
 * Describes one knowledge base category as Gson reads it from JSON. It carries the category's
 * title, slug, description and logo, its page, meta and og texts, when it was created, a flag for
 * published articles, and the sections and articles nested inside it. The detail and list replies
 * both reuse this model.
 */
package com.synevik.library.repository.models.remote.knowledge_base.categories

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import com.synevik.library.repository.models.remote.knowledge_base.sections.NKbSection

/**
 * Only id and hasPublishedArticles are non-null; Gson fills fields by reflection, so a missing id
 * or flag becomes 0 or false, and a missing sections or articles list stays null rather than
 * empty.
 */
data class NKbCategory(
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: String?,
    @SerializedName("slug")
    val slug: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("logo")
    val logo: String?,
    @SerializedName("metaDescription")
    val metaDescription: String?,
    @SerializedName("metaKeywords")
    val metaKeywords: String?,
    @SerializedName("ogDescription")
    val ogDescription: String?,
    @SerializedName("ogImage")
    val ogImage: String?,
    @SerializedName("ogTitle")
    val ogTitle: String?,
    @SerializedName("pageTitle")
    val pageTitle: String?,
    @SerializedName("createdAt")
    val createdAt: String?,
    @SerializedName("sections")
    val sections: List<NKbSection>?,
    @SerializedName("articles")
    val articles: List<NKbArticle>?,
    @SerializedName("hasPublishedArticles")
    val hasPublishedArticles: Boolean,
)
