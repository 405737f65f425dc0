/*
 * Converts one remote knowledge-base article into the library's KbArticle, field by field. Several
 * nullable text fields are turned into empty strings with orEmpty(), and nested section, category
 * and rating data become library types only when the remote value is present. Other fields, such
 * as viewers, author and description, pass through as they are.
 */
package com.synevik.library.repository.models.mappers.articles

import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import com.synevik.library.ui.models.knowledge_base.KbArticle
import com.synevik.library.ui.models.knowledge_base.KbRatingsCount

/**
 * The class keeps no state, so one instance can map any number of articles.
 */
internal class KbArticleMapper {

    /**
     * Copies one remote article into the library model. A missing preview key becomes an empty
     * string, and missing rating counts stay null instead of being wrapped.
     */
    suspend fun mapArticle(
        from: NKbArticle
    ): KbArticle {
        // Section and category are each rebuilt from their id, title and primaryTitle, and a null
        // remote object stays null. metaKeywords and ogImage use toString() instead of orEmpty(),
        // so they carry whatever text form their remote values have.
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
            metaKeywords = from.metaKeywords.toString(),
            ogDescription = from.ogDescription,
            ogImage = from.ogImage.toString(),
            ogTitle = from.ogTitle,
            pageTitle = from.pageTitle,
            previewKey = from.previewKey.orEmpty(),
            seoVisible = from.seoVisible,
            status = from.status.orEmpty(),
            updatedAt = from.updatedAt.orEmpty(),
            ratingsCount = from.ratingsCount?.let { KbRatingsCount(it) }
        )
    }

}
