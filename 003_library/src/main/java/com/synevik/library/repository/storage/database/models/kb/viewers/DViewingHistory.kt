/*
 * Room entity logging article views; id defaults to 0 so Room assigns it on insert.
 */
package com.synevik.library.repository.storage.database.models.kb.viewers

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class DViewingHistory(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val article: Int = 0,
    val customer: Int = 0,
    val locale: String = ""
)
