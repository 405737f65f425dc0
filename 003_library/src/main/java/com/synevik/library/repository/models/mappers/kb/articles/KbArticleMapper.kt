/*
 * Converts a remote knowledge-base article into the display model. Missing required strings are
 * replaced with empty ones, while optional fields stay nullable. The locale given at construction
 * is stored on each article and compared with the article's translation tags.
 */
package com.synevik.library.repository.models.mappers.kb.articles

import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import com.synevik.library.ui.models.knowledge_base.KbArticle
import com.synevik.library.ui.models.knowledge_base.KbConfigData
import com.synevik.library.ui.models.knowledge_base.KbLocale
import com.synevik.library.ui.models.knowledge_base.KbRatingsCount
import com.synevik.library.utils.Mapper

/**
 * Maps a remote article under the requested locale. The article counts as translated when the
 * current language is among its translations.
 */
internal class KbArticleMapper(private val locale: KbLocale) : Mapper<NKbArticle, KbArticle> {

    override suspend fun map(from: NKbArticle): KbArticle {
        // The tags are wrapped as Language values once and used both as the article's list and for
        // the translated check. A null list gives none, so the article counts as untranslated.
        val translations = from.translations.orEmpty().map { KbConfigData.Language(it) }
        // Section and category keep only id, title and primary title and stay null when the server
        // omits them. ratingsCount is wrapped only when present.
        return KbArticle(
            id = from.id,
            title = from.title.orEmpty(),
            slug = from.slug.orEmpty(),
            viewers = from.viewers,
            section = from.section?.let { KbArticle.Section(it.id, it.title, it.primaryTitle) },
            category = from.category?.let { KbArticle.Category(it.id, it.title, it.primaryTitle) },
            preview = from.preview.orEmpty(),
            author = from.author,
            content = from.content.orEmpty(),
            createdAt = from.createdAt.orEmpty(),
            description = from.description,
            metaDescription = from.metaDescription,
            metaKeywords = from.metaKeywords,
            ogDescription = from.ogDescription,
            ogImage = from.ogImage,
            ogTitle = from.ogTitle,
            pageTitle = from.pageTitle,
            previewKey = from.previewKey.orEmpty(),
            seoVisible = from.seoVisible,
            status = from.status.orEmpty(),
            updatedAt = from.updatedAt.orEmpty(),
            ratingsCount = from.ratingsCount?.let { KbRatingsCount(it) },
            translations = translations,
            isArticleTranslated = translations.any { it.langTag == locale.current },
            currentLocale = locale,
        )
    }
}
