/*
 * Binds file paths to checkable rows and reads each row's checked state from PickerManager on
 * every bind, so PickerManager, not the adapter, holds the selection. A tap asks PickerManager to
 * toggle the path. Only when the toggle reports a change does the adapter rebind that row and call
 * onSelectionChanged.
 */
package com.synevik.library.pickerbase

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.synevik.library.R
import com.synevik.library.ui.models.PickerManager
import java.io.File

/**
 * Rows of file paths of one type (1 photos, 2 documents); a tap toggles the path's selection in
 * PickerManager and reports the change.
 */
internal class PickerFileAdapter(
    private val paths: List<String>,
    private val type: Int,
    private val onSelectionChanged: () -> Unit
) : RecyclerView.Adapter<PickerFileAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.findViewById(R.id.hc_picker_thumb)
        val check: CheckBox = view.findViewById(R.id.hc_picker_check)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_hc_picker_file, parent, false)
    )

    override fun getItemCount(): Int = paths.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val path = paths[position]
        holder.check.text = File(path).name
        holder.check.isChecked = PickerManager.isSelected(path, type)
        // Only type 1 rows load a Glide thumbnail. Other rows hide the image view, because a
        // recycled holder may still show it from an earlier photo row.
        if (type == 1) {
            holder.thumb.visibility = View.VISIBLE
            Glide.with(holder.thumb).load(File(path)).centerCrop().into(holder.thumb)
        } else {
            holder.thumb.visibility = View.GONE
        }
        // The listener is set again on each bind so it captures this row's path.
        // bindingAdapterPosition is read at tap time because the row may have moved since binding.
        holder.itemView.setOnClickListener {
            // A false return leaves both the row and the host untouched.
            if (PickerManager.toggleSelection(path, type)) {
                notifyItemChanged(holder.bindingAdapterPosition)
                onSelectionChanged()
            }
        }
    }
}
