/*
 * Maps a list of remote knowledge-base articles to library articles by passing each one through
 * KbArticleMapper, keeping the order and size of the list.
 */
package com.synevik.library.repository.models.mappers.articles

import com.synevik.library.repository.models.remote.knowledge_base.article.NKbArticle
import com.synevik.library.ui.models.knowledge_base.KbArticle

internal class KbArticlesListMapper {

    suspend fun mapArticles(
        from: List<NKbArticle>
    ): List<KbArticle> {

        // A fresh mapper is made on each call; an empty input gives an empty list.
        val articlesMapper = KbArticleMapper()

        return from.map { remoteArticle ->
            articlesMapper.mapArticle(remoteArticle)
        }
    }

}
