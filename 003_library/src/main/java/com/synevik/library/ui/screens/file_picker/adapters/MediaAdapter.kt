/*
 * Adapter positions are offset by one: position 0 is always the camera tile and position n shows
 * items[n - 1]. setItems replaces the whole list and redraws. Taps go to the Listener, the camera
 * tile to onCameraClicked and a media tile to onItemClicked with its MediaFile.
 */
package com.synevik.library.ui.screens.file_picker.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.databinding.ItemHcMediaCameraLayoutBinding
import com.synevik.library.databinding.ItemHcMediaLayoutBinding
import com.synevik.library.ui.screens.file_picker.MediaFile
import com.synevik.library.ui.screens.file_picker.VideoFile
import com.synevik.library.utils.extensions.loadImagePreviewFromUri
import com.synevik.library.utils.theme_controller.ThemeController

/**
 * The camera tile first, then the device media: photos as previews, videos as their thumbnail
 * with the duration.
 */
internal class MediaAdapter(
    private val themeController: ThemeController,
    private val listener: Listener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onCameraClicked()

        fun onItemClicked(item: MediaFile)
    }

    private val items = mutableListOf<MediaFile>()

    fun setItems(newItems: List<MediaFile>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * The extra slot is the camera tile, so an empty list still shows one item and three files
     * give a count of four.
     */
    override fun getItemCount(): Int = items.size + 1

    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_CAMERA else TYPE_MEDIA

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_CAMERA) {
            CameraHolder(ItemHcMediaCameraLayoutBinding.inflate(inflater, parent, false))
        } else {
            MediaHolder(ItemHcMediaLayoutBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CameraHolder -> holder.bind()
            is MediaHolder -> holder.bind(items[position - 1])
        }
    }

    private inner class CameraHolder(private val binding: ItemHcMediaCameraLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind() {
            binding.image.setImageResource(R.drawable.ic_hc_camera)
            binding.image.setColorFilter(themeController.getColor("messageArea.messageMenuIconColor"))
            binding.root.setOnClickListener { listener.onCameraClicked() }
        }
    }

    private inner class MediaHolder(private val binding: ItemHcMediaLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: MediaFile) {
            // Videos show their stored thumbnail bitmap and duration text, while any other file
            // loads a preview from its uri.
            if (item is VideoFile) {
                binding.photo.setImageBitmap(item.thumbnail)
                binding.duration.text = item.duration
            } else {
                binding.photo.loadImagePreviewFromUri(item.uri)
            }
            // Visibility is set on every bind because holders are recycled; a holder reused from a
            // video for a photo would otherwise keep showing the duration.
            binding.duration.isVisible = item is VideoFile
            binding.root.setOnClickListener { listener.onItemClicked(item) }
        }
    }

    private companion object {
        const val TYPE_CAMERA = 0
        const val TYPE_MEDIA = 1
    }
}
