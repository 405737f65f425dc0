/*
 * Room queries for per-chat message drafts, either as a one-off read or as Flows that emit again
 * whenever the draft table changes.
 */
package com.synevik.library.repository.storage.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.synevik.library.repository.storage.database.models.chat.draft.DDraftMessage
import kotlinx.coroutines.flow.Flow

@Dao
internal interface DraftMessagesDao: BaseDao<DDraftMessage> {

    @Query("SELECT * FROM DDraftMessage WHERE chatId = :chatId")
    suspend fun getDraftMessage(chatId: Int): DDraftMessage?

    @Query("SELECT * FROM DDraftMessage WHERE chatId = :chatId")
    fun observeDraftMessage(chatId: Int): Flow<DDraftMessage?>

    /**
     * Emits an empty list when no drafts are stored.
     */
    @Query("SELECT * FROM DDraftMessage")
    fun observeDraftMessages(): Flow<List<DDraftMessage>>

}
