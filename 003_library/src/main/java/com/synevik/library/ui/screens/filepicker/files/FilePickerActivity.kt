/*
 * Hosts either a media picker or a document picker fragment, chosen by an integer picker type in
 * the launch intent, and returns the chosen paths to the caller. Selection state lives in the
 * shared PickerManager object. The intent's preselected paths seed it, the fragments change it and
 * report through onSelectionChanged, and the toolbar title shows its count. On success the result
 * is RESULT_OK with a string list under a photos or docs key. Back gives RESULT_CANCELED and
 * resets PickerManager.
 */
package com.synevik.library.ui.screens.filepicker.files

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.synevik.library.R
import com.synevik.library.databinding.ActivityHcFilePickerBinding
import com.synevik.library.docpicker.fragments.DocPickerCallback
import com.synevik.library.docpicker.fragments.DocPickerFragment
import com.synevik.library.filebrowser.fragments.FileBrowserCallback
import com.synevik.library.mediapicker.fragments.MediaPickerCallback
import com.synevik.library.mediapicker.fragments.MediaPickerFragment
import com.synevik.library.pickerbase.BasePickerActivity
import com.synevik.library.pickerbase.PickerViewModel
import com.synevik.library.pickercallbacks.PickerCallback
import com.synevik.library.ui.models.PickerManager
import com.synevik.library.utils.extensions.replaceFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

internal class FilePickerActivity :
    BasePickerActivity(),
    PickerCallback,
    FileBrowserCallback,
    DocPickerCallback,
    MediaPickerCallback {

    // 17 selects the media picker, any other value the document picker
    private var pickerType = 0

    private val viewModel: PickerViewModel by viewModel<PickerViewModel>()

    private lateinit var binding: ActivityHcFilePickerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityHcFilePickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        readIntentExtras()
    }

    /**
     * Runs only after binding is set, because updateTitle writes to the toolbar. A missing type
     * extra defaults to 17 and so opens the media picker.
     */
    private fun readIntentExtras() {
        intent?.let { startIntent ->
            val selectedPhotos = startIntent.getStringArrayListExtra("SELECTED_PHOTOS")
            pickerType = startIntent.getIntExtra("EXTRA_PICKER_TYPE", 17)

            selectedPhotos?.let {
                val fileManager = PickerManager
                // With a single-item limit, the preselected paths are dropped, so the selection
                // starts empty.
                if (fileManager.maxCount() == 1) {
                    selectedPhotos.clear()
                }

                fileManager.clearSelections()

                when (pickerType) {
                    // The second argument is 1 for the media picker type and 2 for any other type.
                    17 -> { fileManager.addSelectedPaths(selectedPhotos, 1) }
                    else -> { fileManager.addSelectedPaths(selectedPhotos, 2) }
                }
            }

            updateTitle(PickerManager.selectedCount())
            showPickerFragment(pickerType)
        }
        applyTheme(viewModel.settings().theme)
    }

    private fun updateTitle(selectedItemsCount: Int) {
        val fileManager = PickerManager
        val max = fileManager.maxCount()

        // The branch order decides the title. With a limit of -1, only the count is shown. With a
        // positive limit, both the count and the limit are shown, for example 2 and 5. With
        // nothing selected, a non-blank custom title wins over the default photo or document text.
        val title: String = when {
            max == -1 && selectedItemsCount > 0 -> String.format(getString(R.string.hc_attachments_num), selectedItemsCount)
            max > 0 && selectedItemsCount > 0 -> String.format(getString(R.string.hc_attachments_title_text), selectedItemsCount, max)
            !fileManager.customTitle().isNullOrBlank() -> fileManager.customTitle()
                ?: getString(R.string.hc_select_photo_text)
            else -> if (pickerType == 17) getString(R.string.hc_select_photo_text)
            else getString(R.string.hc_select_doc_text)
        }

        binding.toolbar.title = title
    }

    private fun showPickerFragment(fragmentType: Int) {
        if (fragmentType == 17) {
            supportFragmentManager.replaceFragment(
                R.id.container,
                MediaPickerFragment.newInstance(),
                "HCMediaPickerFragment"
            )
        } else {
            val fileManager = PickerManager

            // Only the document branch adds default doc types, and only when PickerManager reports
            // they are needed.
            if (fileManager.needsDefaultDocTypes()) {
                fileManager.addDefaultDocTypes()
            }

            supportFragmentManager.replaceFragment(
                R.id.container,
                DocPickerFragment.newInstance(),
                "HCDocPickerFragment"
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Done returns whatever PickerManager holds for the current type, even an empty list.
            R.id.action_done -> {
                if (pickerType == 17) {
                    finishWithPaths(PickerManager.selectedPhotos())
                } else {
                    finishWithPaths(PickerManager.selectedDocs())
                }
                true
            }
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCloseRequested() {
        onBackPressed()
    }

    /**
     * Resets the shared selections so the next picker launch starts clean.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        PickerManager.reset()
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // For request code 235, RESULT_OK finishes with the current selection, and any other
            // result only refreshes the title from the current count.
            235 -> {
                if (resultCode == RESULT_OK) {
                    if (pickerType == 17) {
                        finishWithPaths(PickerManager.selectedPhotos())
                    } else {
                        finishWithPaths(PickerManager.selectedDocs())
                    }
                } else {
                    updateTitle(PickerManager.selectedCount())
                }
            }
        }
    }

    /**
     * The result key follows the picker type: callers read SELECTED_PHOTOS after the media picker
     * and SELECTED_DOCS otherwise.
     */
    private fun finishWithPaths(filePaths: ArrayList<String>) {
        val data = Intent()

        if (pickerType == 17) {
            data.putStringArrayListExtra("SELECTED_PHOTOS", filePaths)
        } else {
            data.putStringArrayListExtra("SELECTED_DOCS", filePaths)
        }

        setResult(RESULT_OK, data)
        finish()
    }

    override fun onSelectionChanged() {
        val fileManager = PickerManager

        val selectedItemsCount = fileManager.selectedCount()
        updateTitle(selectedItemsCount)

        // In single-selection mode, picking one item finishes at once, without needing the done
        // action.
        if (fileManager.maxCount() == 1 && selectedItemsCount == 1) {
            val filePaths = if (pickerType == 17) fileManager.selectedPhotos() else fileManager.selectedDocs()
            finishWithPaths(filePaths)
        }
    }
}
