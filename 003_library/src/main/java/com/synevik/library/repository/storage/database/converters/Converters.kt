/*
 * Lets Room store DFile.Status in a text column and read it back; a stored string reads back only
 * if DFile.Status.fromValue accepts it.
 */
package com.synevik.library.repository.storage.database.converters

import androidx.room.TypeConverter
import com.synevik.library.repository.storage.database.models.chat.files.DFile

/**
 * DFile.Status is stored as its text value.
 */
class Converters {

    @TypeConverter
    fun fromStatus(status: DFile.Status): String = status.value

    @TypeConverter
    fun toStatus(value: String): DFile.Status = DFile.Status.fromValue(value)
}
