/*
 * Holds one knowledge-base article as a Parcelable value, with nested Section and Category
 * references that share the abstract Parent shape, so callers can read either one as a parent with
 * an id and titles.
 */
package com.synevik.library.ui.models.knowledge_base

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Every property has a default, so an article can be built with no arguments; currentLocale then
 * falls back to KbLocale("en"), and description starts as an empty string even though it is
 * nullable.
 */
@Parcelize
data class KbArticle(
    val id: Int = 0,
    val title: String = "",
    val slug: String = "",
    val viewers: Int = 0,
    val section: Section? = null,
    val category: Category? = null,
    val preview: String = "",
    val author: Int = 0,
    val content: String = "",
    val createdAt: String = "",
    val description: String? = "",
    val metaDescription: String? = null,
    val metaKeywords: String? = null,
    val ogDescription: String? = null,
    val ogImage: String? = null,
    val ogTitle: String? = null,
    val pageTitle: String? = null,
    val previewKey: String = "",
    val seoVisible: Boolean = false,
    val status: String = "",
    val updatedAt: String = "",
    val ratingsCount: KbRatingsCount? = null,
    val rating: Int? = null,
    val translations: List<KbConfigData.Language> = listOf(),
    val isArticleTranslated: Boolean = false,
    val currentLocale: KbLocale = KbLocale("en"),
) : Parcelable {
    @Parcelize
    class Section(
        override val id: Int,
        override val title: String?,
        override val primaryTitle: String?,
    ) : Parent(id, title, primaryTitle)

    @Parcelize
    class Category(
        override val id: Int,
        override val title: String?,
        override val primaryTitle: String?,
    ) : Parent(id, title, primaryTitle)

    /**
     * Parent carries no Parcelize annotation itself; Section and Category override its open
     * properties, and each gets its own generated Parcelable code.
     */
    abstract class Parent(
        open val id: Int,
        open val title: String?,
        open val primaryTitle: String?,
    ) : Parcelable
}
