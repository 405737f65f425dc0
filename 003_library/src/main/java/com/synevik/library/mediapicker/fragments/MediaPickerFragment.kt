package com.synevik.library.mediapicker.fragments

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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Lists the device's images, newest first; a tap selects one for the hosting picker. */
internal class MediaPickerFragment : Fragment() {

    private var callback: MediaPickerCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as? MediaPickerCallback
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
        viewLifecycleOwner.lifecycleScope.launch {
            val paths = withContext(Dispatchers.IO) { queryImages(resolver) }
            (view as RecyclerView).adapter = PickerFileAdapter(paths, 1) { callback?.onSelectionChanged() }
        }
    }

    private fun queryImages(resolver: ContentResolver): List<String> {
        val paths = mutableListOf<String>()
        resolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DATA),
            null,
            null,
            "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                cursor.getString(0)?.let { paths.add(it) }
            }
        }
        return paths
    }

    companion object {
        fun newInstance(): MediaPickerFragment = MediaPickerFragment()
    }
}
