/*
 * Converts a remote knowledge-base section into the UI KbSection. Missing title, slug and date
 * strings become empty, missing counts and category become zero, and missing authors and articles
 * become empty lists, while a missing ratingsCount stays null. Nested articles go through a
 * KbArticleMapper built with the same locale.
 */
package com.synevik.library.repository.models.mappers.sections

import com.synevik.library.repository.models.mappers.kb.articles.KbArticleMapper
import com.synevik.library.repository.models.remote.knowledge_base.sections.NKbSection
import com.synevik.library.ui.models.knowledge_base.KbLocale
import com.synevik.library.ui.models.knowledge_base.KbRatingsCount
import com.synevik.library.ui.models.knowledge_base.KbSection
import com.synevik.library.utils.Mapper

internal class KbSectionMapper(private val kbLocale: KbLocale) : Mapper<NKbSection, KbSection> {

	override suspend fun map(from: NKbSection): KbSection {
		// A section counts as having published articles when the remote flag is set or its article
		// count is above zero. A false flag with articlesCount 3 gives true, and a null count is
		// treated as 0.
		return KbSection(
			id = from.id,
			title = from.title ?: "",
			slug = from.slug ?: "",
			articlesCount = from.articlesCount ?: 0,
			authors = from.authors ?: emptyList(),
			category = from.category ?: 0,
			categorySlug = from.categorySlug ?: "",
			viewers = from.viewers ?: 0,
			updatedAt = from.updatedAt ?: "",
			ratingsCount = from.ratingsCount?.let { KbRatingsCount(it) },
			createdAt = from.createdAt ?: "",
			hasPublishedArticles = from.hasPublishedArticles ||
				(from.articlesCount ?: 0) > 0,
			articles = from.articles
				?.let { KbArticleMapper(kbLocale).mapList(it) }
				?: emptyList()
		)
	}

}
