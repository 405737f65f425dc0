/*
 * Maps a knowledge-base search response into one flat list of search items, using the category,
 * section and article mappers with the same locale.
 */
package com.synevik.library.repository.models.mappers.search

import com.synevik.library.repository.models.mappers.categories.KbCategoryMapper
import com.synevik.library.repository.models.mappers.kb.articles.KbArticleMapper
import com.synevik.library.repository.models.mappers.sections.KbSectionMapper
import com.synevik.library.repository.models.remote.knowledge_base.search.NKbSearchResponse
import com.synevik.library.ui.models.knowledge_base.KbLocale
import com.synevik.library.ui.models.knowledge_base.KbSearchItem
import com.synevik.library.utils.Mapper

internal class KbSearchMapper(
    private val kbLocale: KbLocale
) : Mapper<NKbSearchResponse, List<KbSearchItem>> {

    /**
     * The order is fixed: all categories first, then sections, then articles, each wrapped in its
     * matching KbSearchItem type. Empty entity lists add nothing, and new mapper instances are
     * created on each call.
     */
    override suspend fun map(from: NKbSearchResponse): List<KbSearchItem> {
        KbCategoryMapper(kbLocale).mapList(from.data.entities.categories).let { categories ->
            KbSectionMapper(kbLocale).mapList(from.data.entities.sections).let { sections ->
                KbArticleMapper(kbLocale).mapList(from.data.entities.articles).let { articles ->
                    return categories.map { KbSearchItem.Category(it) } +
                            sections.map { KbSearchItem.Section(it) } +
                            articles.map { KbSearchItem.Article(it) }
                }
            }
        }
    }

}
