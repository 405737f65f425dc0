/*
 * Local-storage facade over RoomRepository. The draft-message calls implement
 * DraftMessagesRepositoryI by delegating per chat id and returning only the stored text. Rating
 * and viewing lookups add the current userId, and agent calls map database rows into user models.
 * Because userId is shared mutable state read on every such call, it has to be assigned before
 * ratings are saved or looked up.
 */
package com.synevik.library.repository.storage

import com.synevik.library.repository.DraftMessagesRepositoryI
import com.synevik.library.repository.models.mappers.user_model.UserModelDAgentListMapper
import com.synevik.library.repository.models.mappers.user_model.UserModelDAgentMapper
import com.synevik.library.repository.storage.database.RoomRepository
import com.synevik.library.repository.storage.database.models.kb.rating.DRatingHistory
import com.synevik.library.repository.storage.database.models.kb.viewers.DViewingHistory

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class HcStorageRepository internal constructor(
    private val roomRepository: RoomRepository
) : DraftMessagesRepositoryI {

    /**
     * Stays -1 until set. Rating saves and article lookups use whatever value is current at call
     * time.
     */
    var userId = -1

    /**
     * A chat with no stored draft row emits null rather than an empty string.
     */
    override fun observeDraftMessage(chatId: Int): Flow<String?> {
        return roomRepository.observeDraftMessage(chatId).map { it?.text }
    }

    override suspend fun getDraftMessage(chatId: Int): String? = roomRepository.getDraftMessage(chatId)?.text

    override suspend fun saveDraftMessage(chatId: Int, text: String) {
        roomRepository.saveDraftMessage(chatId, text)
    }

    override suspend fun removeDraftMessage(chatId: Int) {
        roomRepository.removeDraftMessage(chatId)
    }

    override fun observeDraftMessages() = roomRepository.observeDraftMessages()

    /**
     * Overwrites any customer already on data with userId, so a save made before userId is set
     * stores -1.
     */
    suspend fun saveRatingHistory(data: DRatingHistory) {
        data.customer = userId
        roomRepository.insertRating(data)
    }

    suspend fun loadArticleRatingId(articleId: Int, locale: String) = roomRepository.findRatingId(articleId, userId, locale)

    suspend fun loadArticleRating(articleId: Int, lang: String) = roomRepository.findRating(articleId, userId, lang)

    suspend fun getAllAgents() = UserModelDAgentListMapper().map(roomRepository.getAllAgents())

    /**
     * Returns null when no agent row exists, because the mapper runs only on a found row.
     */
    suspend fun getAgent(id: Int) = roomRepository.getAgent(id)?.let { UserModelDAgentMapper().map(it) }

    suspend fun loadArticleViewingId(articleId: Int, locale: String) = roomRepository.findViewed(articleId, userId, locale)

    /**
     * Unlike saveRatingHistory, this inserts data as given without stamping userId.
     */
    suspend fun saveViewingHistory(data: DViewingHistory) {
        roomRepository.insertViewingHistory(data)
    }
}
