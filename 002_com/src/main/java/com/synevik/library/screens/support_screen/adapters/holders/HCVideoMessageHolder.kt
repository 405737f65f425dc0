/*
 * Binds a video link message as a preview card with a site link, a title and a thumbnail. bind
 * colours the texts by message side, resets the cached preview and records the bound URL, then
 * asks VideoService to load the preview asynchronously. Callbacks whose URL no longer matches
 * boundUrl are dropped, because the holder may have been rebound meanwhile. A successful result
 * fills the card and enables the tap handler, while an error fills it with a generated 404
 * picture.
 */
package com.synevik.library.screens.support_screen.adapters.holders

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.synevik.library.R
import com.synevik.library.core.Callback
import com.synevik.library.core.repository.models.remote.conversation.DataItem
import com.synevik.library.core.repository.models.remote.video.VideoPreviewModel
import com.synevik.library.core.repository.remote.VideoService
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.utils.extensions.createTextBitmap
import com.synevik.library.utils.extensions.getColor
import com.synevik.library.utils.extensions.getScaledHeight
import com.synevik.library.utils.extensions.loadImagePreview
import com.synevik.library.utils.extensions.visible

class HCVideoMessageHolder(
    view: View,
    private val chatAreaTheme: HCChatAreaTheme,
    private val listener: AdapterListener
) : HCBaseMessageHolder(view, chatAreaTheme, listener) {
    private val textUrlPreviewSiteName: TextView = view.findViewById(R.id.hc_text_url_preview_site_name)
    private val imageUrlPreviewMain: AppCompatImageView = view.findViewById(R.id.hc_image_url_preview_main)
    private val textUrlPreviewTitle: TextView = view.findViewById(R.id.hc_text_url_preview_title)
    /**
     * Nullable because the layout may not contain this container; setData then skips showing it.
     */
    private val urlPreviewContainer: LinearLayout? = view.findViewById(R.id.hc_url_preview_container)
    private val containerGroupChatMessage: FrameLayout = view.findViewById(R.id.hc_card_group_chat_message)

    private var videoModel: VideoPreviewModel? = null
    private var boundUrl: String? = null

    override fun bind(messageData: DataItem, isNewDay: Boolean, positionInGroup: HCPosition) {
        super.bind(messageData, isNewDay, positionInGroup)

        val message = messageData.attributes
        // Outgoing bubbles use the outcoming text colour for both link and title, while incoming
        // ones use a separate link colour.
        val colorLink = if (messageData.attributes.isMine)
                itemView.getColor(chatAreaTheme.outcomingBubbleTextColor) else
                itemView.getColor(chatAreaTheme.incomingBubbleLinkColor)
        textUrlPreviewSiteName.setTextColor(colorLink)
        val colorDescription = if (messageData.attributes.isMine)
            itemView.getColor(chatAreaTheme.outcomingBubbleTextColor) else
            itemView.getColor(chatAreaTheme.incomingBubbleTextColor)
        textUrlPreviewTitle.setTextColor(colorDescription)

        val url = message.videoUrl
        // Cleared on each bind, so a tap does nothing until this message's preview has loaded.
        videoModel = null
        boundUrl = url
        containerGroupChatMessage.setOnClickListener {
            videoModel?.let { listener.onVideoClick(it, message.viewMessageType) }
        }

        if (url != null) {
            VideoService.loadVideoPreview(itemView.context, url, object : Callback<VideoPreviewModel>() {
                override fun onSuccess(result: VideoPreviewModel) {
                    // A recycled holder now showing another URL ignores this late result.
                    if (boundUrl != url) return
                    // Falls back to the requested URL when the preview carries none.
                    setData(result.url ?: url, result.thumbnailUrl, result.title)
                    videoModel = result
                }

                override fun onError(message: String) {
                    if (boundUrl != url) return
                    // The "Not found" title is the value setData checks to draw the placeholder.
                    setData(url, null, "Not found")
                }
            })
        }
    }

    private fun setData(url: String, thumb: String?, description: String?) {
        urlPreviewContainer?.visible()
        val content = SpannableString(url)
        // Underlines the whole URL text, from 0 to its length.
        content.setSpan(UnderlineSpan(), 0, content.length, 0)

        textUrlPreviewSiteName.text = content
        textUrlPreviewTitle.text = description

        // Any description equal to "Not found" takes the placeholder path instead of loading the
        // thumbnail.
        if (description == "Not found") {
            val colorNotFound = itemView.getColor(R.color.hc_color_not_found_other)
                // Generated locally, so the error case needs no network image.
                val bmp = "404".createTextBitmap(
                    colorNotFound,
                    itemView.getColor(android.R.color.black),
                    200,
                    150,
                    70f
                )
            imageUrlPreviewMain.setImageBitmap(bmp)
            val params = imageUrlPreviewMain.layoutParams
            val messageWidth = imageUrlPreviewMain.context.resources.getDimensionPixelSize(R.dimen.hc_max_message_elements_wight)
            // The placeholder is sized to the maximum message width, with its height derived from
            // the bitmap's own dimensions.
            params.height = getScaledHeight(bmp.width.toFloat(), bmp.height.toFloat(), messageWidth)
            params.width = messageWidth
        } else
            imageUrlPreviewMain.loadImagePreview(thumb)
    }
}
