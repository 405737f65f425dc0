/*
 * Room entity holding at most one draft per chat, because chatId is the primary key.
 */
package com.synevik.library.repository.storage.database.models.chat.draft

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class DDraftMessage(
    @PrimaryKey val chatId: Int,
    val text: String?,
    val timestamp: Long = System.currentTimeMillis()
)
