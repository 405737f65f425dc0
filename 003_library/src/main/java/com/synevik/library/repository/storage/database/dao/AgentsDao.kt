package com.synevik.library.repository.storage.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.synevik.library.repository.storage.database.models.chat.agents.DAgent

@Dao
internal interface AgentsDao: BaseDao<DAgent> {

    /**
     * Returns the number of rows removed, which is 0 for an empty table.
     */
    @Query("DELETE FROM DAgent")
    suspend fun deleteAllAgents(): Int

    /**
     * Returns 0 when no agent has this id.
     */
    @Query("DELETE FROM DAgent WHERE id = :id")
    suspend fun deleteAgent(id: Int): Int
}
