/*
 * Holds one knowledge base category, with its nested articles and sections, as a Parcelable value
 * for passing between Android components.
 */
package com.synevik.library.ui.models.knowledge_base

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Every field has a default; description defaults to null, and the other nullable texts default to
 * empty strings.
 */
@Parcelize
data class KbCategory(
    val id: Int = 0,
    val title: String = "",
    val slug: String = "",
    val description: String? = null,
    val logo: String? = "",
    val sortPosition: Long = 0,
    val metaDescription: String? = "",
    val metaKeywords: String? = "",
    val ogDescription: String? = "",
    val ogImage: String? = "",
    val ogTitle: String? = "",
    val pageTitle: String? = "",
    val createdAt: String = "",
    val hasPublishedArticles: Boolean = false,
    val articles: List<KbArticle> = emptyList(),
    val sections: List<KbSection> = emptyList()
) : Parcelable
