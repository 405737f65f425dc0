/*
 * Room access to the file table keyed by uri: inserts replace rows with the same uri, and
 * updateStatus reads a file, changes its status and writes it back.
 */
package com.synevik.library.repository.storage.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.synevik.library.repository.storage.database.models.chat.files.DFile

@Dao
interface FilesDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFile(data: DFile): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFiles(data: List<DFile>): List<Long>

    @Update
    suspend fun updateFile(data: DFile)

    @Query("SELECT * FROM DFile WHERE uri = :uri")
    suspend fun getFile(uri: String): DFile?

    suspend fun updateStatus(path: String, status: DFile.Status) {
        // The path is matched against the uri key; an unknown path leaves the table untouched.
        val file = getFile(path) ?: return

        file.status = status

        updateFile(file)
    }
}
