/*
 * Binds an image message on top of the upload holder it extends, loading a preview and wiring tap
 * and menu handling. The image source is the file's temp path first, else the message preview
 * link. Taps pass the whole data item to the listener with a null first argument, and the image
 * view is the view given to attachMenu.
 */
package com.synevik.library.screens.support_screen.adapters.holders

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.synevik.library.R
import com.synevik.library.core.repository.models.remote.conversation.DataItem
import com.synevik.library.core.repository.models.remote.messages.MessageFile
import com.synevik.library.core.repository.models.remote.messages.MessageModel
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.utils.extensions.loadImagePreview

internal class HCImageMessageHolder(
    view: View,
    chatAreaTheme: HCChatAreaTheme,
    private val listener: AdapterListener,
) : HCUploadMessageHolder(view, chatAreaTheme, listener) {

    private val imageView: AppCompatImageView = view.findViewById(R.id.hc_image)

    override fun bind(messageData: DataItem, isNewDay: Boolean, positionInGroup: HCPosition) {
        super.bind(messageData, isNewDay, positionInGroup)

        val message: MessageModel = messageData.attributes

        val messageText: String? = message.textString

        // A null text or the literal "tmpImageMessage" clears the image instead of loading one.
        if (messageText != "tmpImageMessage" && messageText != null) {
            val file: MessageFile? = message.messageFile
            if (file != null) {
                imageView.loadImagePreview(file.tempPath ?: message.previewLink)
            } else {
                if (message.previewLink != null) imageView.loadImagePreview(message.previewLink)
            }
        } else {
            imageView.setImageBitmap(null)
        }

        imageView.setOnClickListener {
            listener.onImageClick(null, messageData)
        }

        attachMenu(imageView)
    }
}
