/*
 * Reads and writes draft text keyed by chat id, either as one-shot suspend calls or as flows.
 * saveDraft and deleteDraft only forward to saveDraftMessage and removeDraftMessage.
 */
package com.synevik.library.repository

import com.synevik.library.repository.storage.database.models.chat.draft.DDraftMessage
import kotlinx.coroutines.flow.Flow

/**
 * Draft text kept per chat id.
 */
interface DraftMessagesRepositoryI {

    fun observeDraftMessage(chatId: Int): Flow<String?>

    suspend fun getDraftMessage(chatId: Int): String?

    suspend fun saveDraftMessage(chatId: Int, text: String)

    suspend fun saveDraft(chatId: Int, text: String) = saveDraftMessage(chatId, text)

    suspend fun removeDraftMessage(chatId: Int)

    suspend fun deleteDraft(chatId: Int) = removeDraftMessage(chatId)

    fun observeDraftMessages(): Flow<List<DDraftMessage>>
}
