/*
 * Maps remote knowledge-base articles to UI articles in input order, passing each through one
 * KbArticleMapper set up with the locale given at construction.
 */
package com.synevik.library.repository.models.mappers.kb.articles

import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import com.synevik.library.ui.models.knowledge_base.KbLocale
import com.synevik.library.ui.models.knowledge_base.KbArticle
import com.synevik.library.utils.Mapper

class KbArticlesListMapper(private val kbLocale: String) : Mapper<List<NKbArticle>, List<KbArticle>> {

    override suspend fun map(from: List<NKbArticle>): List<KbArticle> {
        val mapper = KbArticleMapper(KbLocale(kbLocale))
        return ArrayList<KbArticle>(from.size).apply {
            // Each suspend map call finishes before the next element starts, so elements are
            // converted one after another.
            from.forEach { add(mapper.map(it)) }
        }
    }

}
