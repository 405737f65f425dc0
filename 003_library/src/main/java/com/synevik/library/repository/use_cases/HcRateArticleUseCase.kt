/*
 * Rates a knowledge-base article remotely, then records the rating in local history; returns true
 * only when both steps finish, and false on any exception.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.HcStorageRepository
import com.synevik.library.repository.storage.database.models.kb.rating.DRatingHistory
import com.synevik.library.repository.storage.local.client.CustomerRepository

class HcRateArticleUseCase internal constructor(
    private val storageRepository: HcStorageRepository,
    private val remoteRepository: HcRemoteRepository,
    private val customerRepository: CustomerRepository,
) : UseCase {

    suspend fun rateArticle(articleId: Int, rating: Int, locale: String): Boolean {
        return try {
            // -1 means this article and locale have no earlier rating id, and it is sent to the
            // remote call as the previous id.
            val prevId = storageRepository.loadArticleRatingId(articleId, locale) ?: -1
            val result = remoteRepository.rateKbArticle(articleId, rating, locale, prevId)
            // If the response carries no id, the previous id is kept, so with no earlier rating
            // the history row gets -1.
            val ratingId = result.data?.id ?: prevId
            val userId = customerRepository.userId ?: -1
            storageRepository.saveRatingHistory(
                DRatingHistory(
                    ratingId,
                    articleId,
                    rating,
                    userId,
                    locale
                )
            )

            true
        } catch (ex: Exception) {
            false
        }
    }

}
