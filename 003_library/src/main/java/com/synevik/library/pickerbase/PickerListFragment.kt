/*
 * Provides a list screen that fills itself after the view exists. The view is a bare RecyclerView;
 * the subclass's queryPaths runs on the IO dispatcher inside the view lifecycle scope, and a
 * PickerFileAdapter is then attached on the main thread. The host activity is reached through
 * PickerCallback only while the fragment is attached, and the adapter forwards selection changes
 * to it.
 */
package com.synevik.library.pickerbase

import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.pickercallbacks.PickerCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A list of the device's files that queryPaths finds, read off the main thread; a tap selects one
 * (of the given PickerManager type) for the hosting picker.
 */
internal abstract class PickerListFragment(private val type: Int) : Fragment() {

    /**
     * Set only while attached and only if the host implements PickerCallback. Otherwise the safe
     * call drops selection changes.
     */
    private var callback: PickerCallback? = null

    /**
     * Runs on Dispatchers.IO, so an implementation may block on ContentResolver queries. An empty
     * list gives an empty screen.
     */
    protected abstract fun queryPaths(resolver: ContentResolver): List<String>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as? PickerCallback
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The resolver is read on the main thread before launching, so the IO block needs no
        // context lookup.
        val resolver = requireContext().contentResolver
        // The view lifecycle scope cancels the query when the view is destroyed, so an adapter is
        // never set on a destroyed view.
        viewLifecycleOwner.lifecycleScope.launch {
            val paths = withContext(Dispatchers.IO) { queryPaths(resolver) }
            (view as RecyclerView).adapter = PickerFileAdapter(paths, type) { callback?.onSelectionChanged() }
        }
    }
}
