package com.synevik.library.repository.storage.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.synevik.library.repository.storage.database.models.kb.rating.DRatingHistory
import com.synevik.library.repository.storage.database.models.kb.viewers.DViewingHistory

@Dao
internal interface KbDao {

    /**
     * On a primary key conflict the existing row is replaced rather than the insert failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRating(data: DRatingHistory)

    /**
     * With LIMIT 1, any one of several matching rows may come back, and null when none match. Rows
     * migrated with an empty locale never match a non-empty locale.
     */
    @Query("SELECT * FROM DRatingHistory WHERE article = :articleId AND customer = :customerId AND locale = :locale LIMIT 1")
    suspend fun findRating(articleId: Int, customerId: Int, locale: String): DRatingHistory?

    /**
     * Returns the id of the stored rating, which the server needs to replace it, or null.
     */
    @Query("SELECT id FROM DRatingHistory WHERE article = :articleId AND customer = :customerId AND locale = :locale LIMIT 1")
    suspend fun findRatingId(articleId: Int, customerId: Int, locale: String): Int?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertViewingHistory(data: DViewingHistory)

    /**
     * Returns the id of the viewing row, or null when the article was not viewed.
     */
    @Query("SELECT id FROM DViewingHistory WHERE article = :articleId AND customer = :customerId AND locale = :locale  LIMIT 1")
    suspend fun findViewed(articleId: Int, customerId: Int, locale: String): Int?

    @Query("DELETE FROM DRatingHistory  WHERE customer = :customerId")
    suspend fun deleteAllRatingHistory(customerId: Int)
}
