package com.synevik.library.docpicker.fragments

import android.content.ContentResolver
import android.provider.MediaStore
import com.synevik.library.pickerbase.PickerListFragment
import com.synevik.library.ui.models.PickerManager

/**
 * Lists the device's files whose extension is one of the doc types registered in PickerManager,
 * newest first; a tap selects one for the hosting picker.
 */
internal class DocPickerFragment : PickerListFragment(2) {

    override fun queryPaths(resolver: ContentResolver): List<String> {
        val extensions = PickerManager.docExtensions()
        val paths = mutableListOf<String>()
        resolver.query(
            MediaStore.Files.getContentUri("external"),
            arrayOf(MediaStore.Files.FileColumns.DATA),
            null,
            null,
            "${MediaStore.Files.FileColumns.DATE_MODIFIED} DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val path = cursor.getString(0) ?: continue
                if (path.substringAfterLast('.', "").lowercase() in extensions) paths.add(path)
            }
        }
        return paths
    }

    companion object {
        fun newInstance(): DocPickerFragment = DocPickerFragment()
    }
}
