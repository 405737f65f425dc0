/*
 * Wraps the Room database so that callers reach ratings, views, agents and drafts through one
 * object. Most methods forward directly to a DAO, and only the draft helpers and clearAll add
 * logic.
 */
package com.synevik.library.repository.storage.database

import com.synevik.library.repository.storage.database.models.chat.draft.DDraftMessage
import com.synevik.library.repository.storage.database.models.kb.rating.DRatingHistory
import com.synevik.library.repository.storage.database.models.kb.viewers.DViewingHistory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RoomRepository(private val database: HcSdkDatabase) {

    /**
     * KbDao inserts with REPLACE, so a row with the same primary key overwrites the stored rating.
     */
    suspend fun insertRating(data: DRatingHistory) = database.kbDao().insertRating(data)

    suspend fun findRatingId(articleId: Int, customerId: Int, locale: String) = database.kbDao().findRatingId(articleId, customerId, locale)

    suspend fun insertViewingHistory(data: DViewingHistory) = database.kbDao().insertViewingHistory(data)

    suspend fun findViewed(articleId: Int, customerId: Int, locale: String) = database.kbDao().findViewed(articleId, customerId, locale)

    suspend fun findRating(articleId: Int, customerId: Int, locale: String) = database.kbDao().findRating(articleId, customerId, locale)

    suspend fun getAllAgents() = database.agentsDao().getAllAgents()

    suspend fun getAgent(id: Int) = database.agentsDao().getAgent(id)

    suspend fun getDraftMessage(chatId: Int) = database.draftMessagesDao().getDraftMessage(chatId)

    fun observeDraftMessage(chatId: Int) = database.draftMessagesDao().observeDraftMessage(chatId)

    suspend fun saveDraftMessage(chatId: Int, text: String) {
        database.draftMessagesDao().insert(DDraftMessage(chatId, text))
    }

    /**
     * Looks the draft up first because delete needs the entity; when the chat has no draft,
     * nothing is deleted.
     */
    suspend fun removeDraftMessage(chatId: Int) {
        getDraftMessage(chatId)?.let { database.draftMessagesDao().delete(it) }
    }

    fun observeDraftMessages() = database.draftMessagesDao().observeDraftMessages()

    /**
     * Room refuses clearAllTables on the main thread, hence the switch to the IO dispatcher; the
     * call empties every table at once.
     */
    suspend fun clearAll() = withContext(Dispatchers.IO) {
        database.clearAllTables()
    }
}
