/*
 * Holds a content URI together with its display name, byte size, MIME type and extension, and can
 * be parcelled. The Context and path constructors pass through to the ContentResolver constructor.
 * That constructor starts from the primary constructor's defaults and overwrites fields with
 * values from a resolver query and a type lookup.
 */
package com.synevik.library.utils.uri

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Parcelable
import android.provider.OpenableColumns
import com.synevik.library.utils.extensions.validExtensionOrNull
import kotlinx.parcelize.Parcelize

@Parcelize
data class SUri(
    var uri: Uri = Uri.EMPTY,
    var name: String? = null,
    var size: Long = 0,
    var mimeType: String = "file/*",
    var extension: String? = null,
    var resourceType: String? = null
) : Parcelable {

    constructor(context: Context, uriPath: String) :
            this(context, Uri.parse(uriPath))

    constructor(
        context: Context,
        uri: Uri
    ) : this(context.contentResolver, uri)

    constructor(
        contentResolver: ContentResolver,
        uri: Uri
    ) : this(uri) {
        // If the query returns null, name stays null and size stays 0. If a column is missing, its
        // index is negative and that field is skipped.
        contentResolver.query(uri, null, null, null, null)?.use {
            val nameColumn = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeColumn = it.getColumnIndex(OpenableColumns.SIZE)

            if (it.moveToFirst()) {
                if (nameColumn >= 0) name = it.getString(nameColumn)
                if (sizeColumn >= 0) size = it.getLong(sizeColumn)
            }
        }
        mimeType = contentResolver.getType(uri) ?: mimeType
        resourceType = mimeType.substringBefore("/")
        // For a name of "photo.jpg" the candidate is "jpg". A name with no dot yields the whole
        // name, and a null name yields null. When validExtensionOrNull returns null, the extension
        // falls back to resourceType, such as "image".
        extension = validExtensionOrNull(name?.substringAfterLast("."))
            ?: resourceType
    }
}
