/*
 * Binds a chat message that carries a file, after the upload holder it extends binds first, so the
 * file views are set on top. Theme colors are picked by whether the message is the user's own. The
 * extension badge, name and size come from the message file. Upload callbacks toggle the badge:
 * progress hides it, success shows it again, and bind hides it while progress is still visible.
 */
package com.synevik.library.screens.support_screen.adapters.holders

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.synevik.library.R
import com.synevik.library.core.repository.models.remote.conversation.DataItem
import com.synevik.library.core.repository.models.remote.messages.MessageFile
import com.synevik.library.core.repository.models.remote.messages.MessageModel
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.utils.extensions.getColor
import com.synevik.library.utils.extensions.invisible
import com.synevik.library.utils.extensions.visible
import com.synevik.library.utils.extensions.visibleOrGone

internal class HCFileMessageHolder(
    view: View,
    private val chatAreaTheme: HCChatAreaTheme,
    private val listener: AdapterListener,
) : HCUploadMessageHolder(view, chatAreaTheme, listener) {

    private val fileExtensionIcon: TextView = view.findViewById(R.id.hc_file_d)
    private val fileName: TextView = view.findViewById(R.id.hc_file_name)
    private val fileSize: TextView = view.findViewById(R.id.hc_file_size)
    private val containerGroupChatMessage: FrameLayout = view
        .findViewById(R.id.hc_card_group_chat_message)

    override fun bind(messageData: DataItem, isNewDay: Boolean, positionInGroup: HCPosition) {
        super.bind(messageData, isNewDay, positionInGroup)

        val message: MessageModel = messageData.attributes

        val messageFile: MessageFile? = message.messageFile

        // Each color takes the outgoing theme value for the user's own messages and the incoming
        // one otherwise; the badge gets its own background and text colors, separate from the name
        // and size text.
        val textColor = if (message.isMine) itemView.getColor(chatAreaTheme.outcomingBubbleTextColor)
        else itemView.getColor(chatAreaTheme.incomingBubbleTextColor)

        val fileIconBackgroundColor = if (message.isMine) itemView.getColor(
            chatAreaTheme.outcomingFileBackgroundColor
        )
        else itemView.getColor(chatAreaTheme.incomingFileBackgroundColor)

        val fileTextColor = if (message.isMine) itemView.getColor(chatAreaTheme.outcomingFileTextColor)
        else itemView.getColor(chatAreaTheme.incomingFileTextColor)

        fileExtensionIcon.setBackgroundColor(fileIconBackgroundColor)
        fileExtensionIcon.setTextColor(fileTextColor)
        fileName.setTextColor(textColor)
        fileSize.setTextColor(textColor)

        // Without a file, the name, size and extension texts are cleared so this recycled holder
        // shows nothing from before.
        if (messageFile != null) {
            // A missing extension shows "?" so the badge is not blank when a file is present.
            fileExtensionIcon.text = messageFile.fileExtension ?: "?"
            fileName.text = messageFile.originalFilename
            fileSize.text = messageFile.sizeFormatted
        } else {
            fileExtensionIcon.text = ""
            fileName.text = ""
            fileSize.text = ""
        }

        // The listener is replaced on every bind; the file URL is read when tapped and may be
        // null, which is passed on as is.
        containerGroupChatMessage.setOnClickListener {
            listener.onUrlClick(message.messageFile?.fileUrl, message.viewMessageType)
        }

        fileExtensionIcon.visibleOrGone(!isProgressVisible())
    }

    override fun onProgressChanged(progress: Float) {
        super.onProgressChanged(progress)
        // During progress the badge is made invisible rather than gone, unlike the visibleOrGone
        // call in bind.
        fileExtensionIcon.invisible()
    }

    override fun onSuccess() {
        super.onSuccess()
        fileExtensionIcon.visible()
    }

    override fun onFailure() {
        super.onFailure()
    }
}
