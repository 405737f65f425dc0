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

    @Query("SELECT * FROM DViewingHistory WHERE article = :articleId AND customer = :customerId AND locale = :locale LIMIT 1")
    suspend fun findViewingHistory(articleId: Int, customerId: Int, locale: String): DViewingHistory?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertViewingHistory(data: DViewingHistory)

    /**
     * EXISTS yields 0 or 1, which Room maps to false or true. The inner LIMIT does not change the
     * result.
     */
    @Query("SELECT EXISTS(SELECT * FROM DViewingHistory WHERE article = :articleId AND customer = :customerId AND locale = :locale LIMIT 1)")
    suspend fun findViewed(articleId: Int, customerId: Int, locale: String): Boolean
}
