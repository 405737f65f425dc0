/*
 * Stores outgoing chat messages with Room. Inserts replace conflicting rows, queries find rows by
 * cid, id or chatId, and the pop methods read one match and delete it inside one transaction, so
 * the caller gets back a row that is no longer stored. Rows with flagCreateChat set, or with
 * chatId -1, are handled as new-chat messages.
 */
package com.synevik.library.repository.storage.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import com.synevik.library.repository.storage.database.models.chat.messages.DMessageOutModel

@Dao
internal interface MessagesDao {
    /**
     * With REPLACE, a row whose key already exists is overwritten instead of making the insert
     * fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addMessage(data: DMessageOutModel): Long

    @Transaction
    suspend fun addNewChatMessage(data: DMessageOutModel): Long {
        deleteMessageById(-1) // delete current new chat message
        val id = addMessage(data)
        // Room reports -1 as the row id when nothing was inserted. Throwing here rolls back the
        // transaction, so the delete above is undone as well.
        if (id == -1L) {
            throw Exception("Failed to add new chat message")
        }
        return id
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addMessages(data: List<DMessageOutModel>): List<Long>

    @Update
    suspend fun updateMessage(data: DMessageOutModel)

    @Delete
    fun deleteMessage(data: DMessageOutModel)

    /**
     * When several rows share cid and id, sorting ascending before LIMIT 1 returns the earliest
     * one.
     */
    @Query("SELECT * FROM DMessageOutModel WHERE cid = :cid AND id = :id ORDER BY timeMilliseconds LIMIT 1")
    suspend fun getMessage(cid: String, id: Int): DMessageOutModel?

    @Query("SELECT * FROM DMessageOutModel WHERE cid = :cid ORDER BY timeMilliseconds DESC LIMIT 1")
    suspend fun getMessageByCid(cid: String): DMessageOutModel?

    @Query("SELECT * FROM DMessageOutModel WHERE id = :id LIMIT 1")
    suspend fun getMessageById(id: Int): DMessageOutModel?

    @Query("SELECT * FROM DMessageOutModel WHERE chatId = :chatId ORDER BY timeMilliseconds DESC")
    suspend fun getMessagesByChatId(chatId: Int): List<DMessageOutModel>

    /**
     * Sorting descending returns the chat's latest message, which popMessageByChatId then removes.
     */
    @Query("SELECT * FROM DMessageOutModel WHERE chatId = :chatId ORDER BY timeMilliseconds DESC LIMIT 1")
    suspend fun getMessageByChatId(chatId: Int): DMessageOutModel?

    @Query("SELECT * FROM DMessageOutModel WHERE flagCreateChat = 1 ORDER BY timeMilliseconds")
    suspend fun getNewChatMessages(): List<DMessageOutModel>

    /**
     * The pick is not random: it is always the oldest message whose chatId is not -1.
     */
    @Query("SELECT * FROM DMessageOutModel WHERE chatId != -1 ORDER BY timeMilliseconds LIMIT 1")
    suspend fun getRandomMessage(): DMessageOutModel?

    @Query("DELETE FROM DMessageOutModel WHERE cid = :cid")
    suspend fun deleteMessageByCid(cid: String)

    @Query("DELETE FROM DMessageOutModel WHERE id = :id")
    suspend fun deleteMessageById(id: Int)

    /**
     * This deletes more rows than getNewChatMessages returns, because it also removes unflagged
     * rows with chatId -1.
     */
    @Query("DELETE FROM DMessageOutModel WHERE flagCreateChat = 1 OR chatId = -1")
    suspend fun deleteAllNewChatMessages()

    @Transaction
    suspend fun popMessageByChatId(chatId: Int): DMessageOutModel? {
        // The read and the delete commit together. The method returns null and deletes nothing
        // when no row matches.
        return getMessageByChatId(chatId)?.let {
            deleteMessage(it)
            return@let it
        }
    }

    @Transaction
    suspend fun popMessageByCid(cid: String): DMessageOutModel? {
        return getMessageByCid(cid)?.let {
            deleteMessage(it)
            return@let it
        }
    }

    @Transaction
    suspend fun popMessageById(id: Int): DMessageOutModel? {
        return getMessageById(id)?.let {
            deleteMessage(it)
            return@let it
        }
    }

    @Transaction
    suspend fun popRandomMessage(): DMessageOutModel? {
        return getRandomMessage()?.let {
            deleteMessage(it)
            return@let it
        }
    }

    @Transaction
    suspend fun popAllNewChatMessages(): List<DMessageOutModel> {
        val data = getNewChatMessages()
        if (data.isNotEmpty()) {
            // Each row is deleted separately through the @Delete method, which matches it by
            // primary key.
            data.forEach(::deleteMessage)
        }
        return data
    }

    @Query("DELETE FROM DMessageOutModel")
    suspend fun deleteAll()
}
