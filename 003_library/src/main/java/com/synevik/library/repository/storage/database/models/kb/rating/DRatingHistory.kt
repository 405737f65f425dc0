/*
 * Room entity recording one article rating, with a caller-supplied id as the key.
 */
package com.synevik.library.repository.storage.database.models.kb.rating

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class DRatingHistory(
    @PrimaryKey val id: Int,
    val article: Int,
    val type: Int,
    var customer: Int,
    val locale: String
)
