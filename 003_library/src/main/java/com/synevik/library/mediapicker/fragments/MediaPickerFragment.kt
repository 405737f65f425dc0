/*
 * Supplies PickerListFragment with the paths of device images taken from MediaStore's DATA column,
 * most recently modified first.
 */
package com.synevik.library.mediapicker.fragments

import android.content.ContentResolver
import android.provider.MediaStore
import com.synevik.library.pickerbase.PickerListFragment

/** Lists the device's images, newest first; a tap selects one for the hosting picker. */
internal class MediaPickerFragment : PickerListFragment(1) {

    override fun queryPaths(resolver: ContentResolver): List<String> {
        val paths = mutableListOf<String>()
        resolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DATA),
            null,
            null,
            "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Rows without a path are skipped, and a null cursor from query leaves the list
                // empty.
                cursor.getString(0)?.let { paths.add(it) }
            }
        }
        return paths
    }

    companion object {
        fun newInstance(): MediaPickerFragment = MediaPickerFragment()
    }
}
