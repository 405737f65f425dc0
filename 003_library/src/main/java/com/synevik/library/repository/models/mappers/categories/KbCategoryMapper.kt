package com.synevik.library.repository.models.mappers.categories

import com.synevik.library.repository.models.mappers.kb.articles.KbArticleMapper
import com.synevik.library.repository.models.mappers.sections.KbSectionMapper
import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategory
import com.synevik.library.ui.models.knowledge_base.KbCategory
import com.synevik.library.ui.models.knowledge_base.KbLocale
import com.synevik.library.utils.Mapper

/**
 * Maps a remote category with its sections and articles, all under the same locale. Missing
 * texts become empty and missing lists empty.
 */
internal class KbCategoryMapper(private val locale: KbLocale) : Mapper<NKbCategory, KbCategory> {

    override suspend fun map(from: NKbCategory): KbCategory = KbCategory(
        id = from.id,
        title = from.title.orEmpty(),
        slug = from.slug.orEmpty(),
        description = from.description,
        logo = from.logo,
        metaDescription = from.metaDescription,
        metaKeywords = from.metaKeywords,
        ogDescription = from.ogDescription,
        ogImage = from.ogImage,
        ogTitle = from.ogTitle,
        pageTitle = from.pageTitle,
        createdAt = from.createdAt.orEmpty(),
        hasPublishedArticles = from.hasPublishedArticles,
        articles = from.articles?.let { KbArticleMapper(locale).mapList(it) } ?: emptyList(),
        sections = from.sections?.let { KbSectionMapper(locale).mapList(it) } ?: emptyList(),
    )

    /**
     * The category list keeps the order the server sends.
     */
    suspend fun map(from: List<NKbCategory>): List<KbCategory> = mapList(from)
}
