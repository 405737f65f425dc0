/*
 * Records one article view for the current customer in a given locale. If a valid viewing id is
 * already stored, it returns true at once. Otherwise it needs a customer id, reports the view to
 * the remote side and then saves a local viewing-history row. Any exception along the way becomes
 * false, so callers only ever get a Boolean.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.HcStorageRepository
import com.synevik.library.repository.storage.database.models.kb.viewers.DViewingHistory
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.utils.constants.isValid

internal class HcUpdateArticleViewersUseCase(
    private val storageRepository: HcStorageRepository,
    private val remoteRepository: HcRemoteRepository,
    private val customerRepository: CustomerRepository
) : UseCase {

    suspend operator fun invoke(articleId: Int, locale: String): Boolean {
        return try {
            val viewingId = storageRepository.loadArticleViewingId(articleId, locale)

            // A stored viewing id that passes isValid ends the call as a success, with no remote
            // update or history write.
            if (viewingId.isValid()) {
                return true
            }

            // A missing customer id throws here, so the catch returns false before any remote call
            // is made.
            val userId = customerRepository.userId ?: throw Exception("No customer id found")

            // The remote update runs before the history is saved; if it throws, no history row is
            // written.
            remoteRepository.updateArticleViewers(articleId, locale)

            val history = DViewingHistory(article = articleId, customer = userId, locale = locale)
            storageRepository.saveViewingHistory(history)

            true
        } catch (ex: Exception) {
            false
        }
    }
}
