package com.synevik.library.repository.storage.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.synevik.library.repository.storage.database.models.chat.agents.DAgent

@Dao
internal interface AgentsDao: BaseDao<DAgent> {

    /**
     * Returns an empty list for an empty table.
     */
    @Query("SELECT * FROM DAgent")
    suspend fun getAllAgents(): List<DAgent>

    /**
     * Returns null when no agent has this id.
     */
    @Query("SELECT * FROM DAgent WHERE id = :id LIMIT 1")
    suspend fun getAgent(id: Int): DAgent?
}
