package com.synevik.library.repository.models.remote.knowledge_base.article

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.knowledge_base.NKbRatingsCount

/**
 * A knowledge-base article as the server sends it, alone or inside a category, section or search
 * result. Keys that are missing read as null (numbers and flags as 0 and false).
 */
data class NKbArticle(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("slug")
    val slug: String? = null,
    @SerializedName("position")
    val position: Long = 0,
    @SerializedName("viewers")
    val viewers: Int = 0,
    @SerializedName("section")
    val section: Parent? = null,
    @SerializedName("category")
    val category: Parent? = null,
    @SerializedName("preview")
    val preview: String? = null,
    @SerializedName("author")
    val author: Int = 0,
    @SerializedName("content")
    val content: String? = null,
    @SerializedName("createdAt")
    val createdAt: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("metaDescription")
    val metaDescription: String? = null,
    @SerializedName("metaKeywords")
    val metaKeywords: String? = null,
    @SerializedName("ogDescription")
    val ogDescription: String? = null,
    @SerializedName("ogImage")
    val ogImage: String? = null,
    @SerializedName("ogTitle")
    val ogTitle: String? = null,
    @SerializedName("pageTitle")
    val pageTitle: String? = null,
    @SerializedName("previewKey")
    val previewKey: String? = null,
    @SerializedName("seoVisible")
    val seoVisible: Boolean = false,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("updatedAt")
    val updatedAt: String? = null,
    @SerializedName("ratingsCount")
    val ratingsCount: NKbRatingsCount? = null,
    @SerializedName("translations")
    val translations: List<String>? = null,
) {
    /**
     * The section or category the article belongs to.
     */
    data class Parent(
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("primaryTitle")
        val primaryTitle: String? = null,
    )
}
