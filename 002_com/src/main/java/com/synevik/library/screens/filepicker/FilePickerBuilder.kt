package com.synevik.library.screens.filepicker

import android.content.Intent
import androidx.annotation.StyleRes
import androidx.fragment.app.Fragment
import com.synevik.library.ui.models.PickerManager
import com.synevik.library.ui.screens.filepicker.files.FilePickerActivity

/**
 * Collects the picker's settings, puts them into PickerManager and starts FilePickerActivity for
 * a result: photos come back under SELECTED_PHOTOS with request code 233, documents under
 * SELECTED_DOCS with 234.
 */
internal class FilePickerBuilder {

    private var maxCount = -1
    private var theme = 0
    private var docSupport = false
    private val fileTypes = LinkedHashMap<String, Array<String>>()

    fun setMaxCount(maxCount: Int) = apply { this.maxCount = maxCount }

    fun setActivityTheme(@StyleRes theme: Int) = apply { this.theme = theme }

    /** Registers the extensions (without dot) listed by the document picker under title. */
    fun addFileSupport(title: String, extensions: Array<String>) = apply { fileTypes[title] = extensions }

    /** With true the document picker lists the default document types. */
    fun enableDocSupport(enabled: Boolean) = apply { docSupport = enabled }

    fun pickPhoto(fragment: Fragment) = start(fragment, 17, 233)

    fun pickFile(fragment: Fragment) = start(fragment, 18, 234)

    private fun start(fragment: Fragment, pickerType: Int, requestCode: Int) {
        PickerManager.reset()
        PickerManager.setMaxCount(maxCount)
        PickerManager.theme = theme
        PickerManager.setDocSupport(docSupport)
        fileTypes.forEach { (title, extensions) -> PickerManager.addDocTypes(title, extensions) }

        // An empty list of selected paths makes the picker start with nothing selected.
        val intent = Intent(fragment.requireContext(), FilePickerActivity::class.java)
            .putExtra("EXTRA_PICKER_TYPE", pickerType)
            .putStringArrayListExtra("SELECTED_PHOTOS", ArrayList())
        fragment.startActivityForResult(intent, requestCode)
    }

    companion object {
        fun getInstance(): FilePickerBuilder = FilePickerBuilder()
    }
}
