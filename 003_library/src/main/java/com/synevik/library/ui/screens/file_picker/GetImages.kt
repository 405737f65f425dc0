/*
 * Queries MediaStore for the 20 most recently modified external images and returns them as
 * ImageFile entries whose SUri wraps each row's content URI.
 */
package com.synevik.library.ui.screens.file_picker

import android.content.ContentResolver
import android.content.ContentUris
import android.provider.MediaStore
import androidx.core.os.bundleOf
import com.synevik.library.utils.uri.SUri

fun getImages(resolver: ContentResolver): List<ImageFile> {
    val files = mutableListOf<ImageFile>()
    val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    val projection = arrayOf(
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.DATE_MODIFIED
    )
    // The bundle form applies the limit and the descending DATE_MODIFIED sort together, so only
    // the newest 20 rows are returned.
    val cursor = resolver.query(
        uri, projection,
        bundleOf(
            ContentResolver.QUERY_ARG_LIMIT to 20,
            ContentResolver.QUERY_ARG_SORT_COLUMNS to arrayOf(MediaStore.MediaColumns.DATE_MODIFIED),
            ContentResolver.QUERY_ARG_SORT_DIRECTION to ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
        ),
        null
    )
    // A null cursor yields an empty list; use closes the cursor even if a column lookup throws.
    cursor?.use {
        val idColumnIndex = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
        while (it.moveToNext()) {
            val id = it.getLong(idColumnIndex)
            val contentUri = ContentUris.withAppendedId(uri, id)
            files += ImageFile(id, SUri(resolver, contentUri))
        }
    }
    return files
}
