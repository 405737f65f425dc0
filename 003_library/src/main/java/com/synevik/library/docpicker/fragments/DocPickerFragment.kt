package com.synevik.library.docpicker.fragments

import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.pickerbase.PickerFileAdapter
import com.synevik.library.ui.models.PickerManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lists the device's files whose extension is one of the doc types registered in PickerManager,
 * newest first; a tap selects one for the hosting picker.
 */
internal class DocPickerFragment : Fragment() {

    private var callback: DocPickerCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as? DocPickerCallback
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val resolver = requireContext().contentResolver
        val extensions = PickerManager.docExtensions()
        viewLifecycleOwner.lifecycleScope.launch {
            val paths = withContext(Dispatchers.IO) { queryDocs(resolver, extensions) }
            (view as RecyclerView).adapter = PickerFileAdapter(paths, 2) { callback?.onSelectionChanged() }
        }
    }

    private fun queryDocs(resolver: ContentResolver, extensions: Set<String>): List<String> {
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
