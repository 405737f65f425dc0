package com.synevik.library.repository.models.mappers.articles

import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import com.synevik.library.articles.KbArticle
import com.synevik.library.articles.KbRatingsCount

internal class KbArticleMapper {

    /**
     * Copies one remote article into the library model. A missing preview key becomes an empty
     * string, and missing rating counts stay null instead of being wrapped. Only the section gets
     * a sentinel value (-1).
     */
    suspend fun mapArticle(
        from: NKbArticle
    ): KbArticle {
        return KbArticle(
            id = from.id,
            title = from.title,
            slug = from.slug,
            position = from.position,
            viewers = from.viewers,
            // -1 marks an article without a section
            section = from.section ?: -1,
            category = from.category,
            preview = from.preview,
            author = from.author,
            content = from.content,
            createdAt = from.createdAt,
            description = from.description,
            metaDescription = from.metaDescription,
            metaKeywords = from.metaKeywords.toString(),
            ogDescription = from.ogDescription,
            ogImage = from.ogImage.toString(),
            ogTitle = from.ogTitle,
            pageTitle = from.pageTitle,
            previewKey = from.previewKey.orEmpty(),
            seoVisible = from.seoVisible,
            status = from.status,
            updatedAt = from.updatedAt,
            ratingsCount = from.ratingsCount?.let { KbRatingsCount(it) }
        )
    }

}
