/*
 * Fetches one knowledge-base article in the locale held by HcGetKbLocaleUseCase and maps it with
 * KbArticleMapper. It then attaches the rating stored locally for that article and language.
 * Everything runs inside one try, so a failure in the settings read, the request, the mapping or
 * the storage lookup is rethrown through mapException.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.kb.articles.KbArticleMapper
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.HcStorageRepository
import com.synevik.library.ui.models.knowledge_base.KbArticle
import com.synevik.library.utils.extensions.mapException

internal class HcGetKbArticleUseCase(
    private val remoteRepository: HcRemoteRepository,
    private val storageRepository: HcStorageRepository,
    private val kbLocaleUseCase: HcGetKbLocaleUseCase,
) : UseCase {
    suspend fun fetchArticle(articleId: Int) =
        try {
            // The locale is read once and then shared by the request and the mapper, so both use
            // the same primary and current languages.
            val locale = kbLocaleUseCase.locale
            val article =
                remoteRepository.getKbArticle(
                    articleId = articleId,
                    locale = locale.current,
                )

            // The rating is looked up by the mapped article's current language, not by the locale
            // read at the start.
            KbArticleMapper(locale = locale)
                .map(article)
                .let { kbArticle ->
                    val storedRating =
                        storageRepository.loadArticleRating(
                            articleId = articleId,
                            lang = kbArticle.currentLocale.current,
                        )

                    // With no stored rating, rating is left null.
                    kbArticle.copy(rating = storedRating?.type)
                }
        } catch (e: Exception) {
            // Failures surface only as the mapped exception.
            throw e.mapException()
        }
}
