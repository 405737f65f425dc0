/*
 * Room entity tracking one file, keyed by its URI string, through the upload states held in the
 * mutable status field. fromUri builds a fresh PENDING record from an SUri, leaving cdnName and
 * url empty.
 */
package com.synevik.library.repository.storage.database.models.chat.files

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.synevik.library.utils.uri.SUri

@Entity
data class DFile(
    @PrimaryKey val uri: String,
    val name: String,
    val cdnName: String,
    val size: Long,
    val url: String,
    val type: String,
    var status: Status
) {
    /**
     * Each constant carries a lowercase string form, which fromValue matches against.
     */
    enum class Status(val value: String) {
        PENDING("pending"),
        UPLOADING("uploading"),
        UPLOADED("uploaded"),
        ERROR("error");

        companion object {
            // Case-insensitive lookup; unknown values fall back to PENDING
            fun fromValue(value: String): Status =
                entries.firstOrNull { it.value.equals(value, true) } ?: PENDING
        }
    }

    companion object {
        /**
         * A null SUri name is stored as an empty string rather than null.
         */
        fun fromUri(sUri: SUri) = DFile(
            uri = sUri.uri.toString(),
            name = sUri.name ?: "",
            cdnName = "",
            size = sUri.size,
            type = sUri.mimeType,
            url = "",
            status = Status.PENDING
        )
    }
}
