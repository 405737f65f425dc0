/*
 * Parcelable data model for one knowledge-base section and its articles; every constructor
 * parameter has a default, so an empty instance can be built with no arguments.
 */
package com.synevik.library.ui.models.knowledge_base

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes all constructor properties, private ones included, into the parcel.
 */
@Parcelize
class KbSection(
        val id: Int = 0,
        val title: String = "",
        val slug: String = "",
        private var articlesCount: Int = 0,
        private var authors: List<Int> = emptyList(),
        val category: Int = 0,
        private var sortPosition: Long = 0,
        private var categorySlug: String = "",
        private var viewers: Int = 0,
        private var updatedAt: String = "",
        private var ratingsCount: KbRatingsCount? = null,
        private var createdAt: String = "",
        private val hasPublishedArticles: Boolean = false,
        val articles: List<KbArticle> = emptyList()
) : Parcelable
