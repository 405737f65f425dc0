/*
 * Declares the callbacks that chat message holders use to report taps and long presses on
 * messages, images, articles, files, cards, videos and email replies, to ask for video and article
 * data, and to look up users and chat state. It extends LinkListener, and only onClick and
 * onEmailMessageReplyClick have empty defaults.
 */
package com.synevik.library.ui.screens.chat.chat.adapters

import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.chat.HcVideoPreviewModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.extensions.LinkListener
import com.synevik.library.utils.uri.SUri

internal interface MessagesListener : LinkListener {

    /**
     * A no-op by default, so implementers override it only when a tap on the whole message
     * matters.
     */
    fun onClick(model: MessageModel) = Unit

    /**
     * concreteContent is the part that was pressed, or null when no single part applies.
     */
    fun onLongClick(
        authorName: String?,
        model: MessageModel,
        concreteContent: MessagePart?
    )

    fun onImageClick(
        authorName: String?,
        image: String?,
        uri: SUri?,
        message: MessageModel
    )

    fun onArticleClick(article: MessageModel.Article)

    fun onCreditCardClick(cardNumber: String)

    fun onFileClick(file: MessagePart.File)

    fun onVideoClick(
        authorName: String?,
        videoModel: HcVideoPreviewModel,
        broadcastType: MessageModel.Broadcast.Type?,
        broadcastId: Int? = null,
        message: MessageModel
    )

    /**
     * A no-op by default; it takes the holder's adapter position and the fields of the email being
     * replied to.
     */
    fun onEmailMessageReplyClick(
        adapterPosition: Int,
        subject: String?,
        timeMilliseconds: Long,
        isAgent: Boolean,
        agentId: Int?,
        messageText: String?,
    ) = Unit

    /**
     * The preview comes back through callback instead of a return value.
     */
    fun loadVideo(url: String?, callback: (VideoPreviewModel) -> Unit)

    /**
     * Results come back through callback; messageId goes with the article id, as
     * MessagesAdapter.updateArticle takes a message id alongside a KbOutModel.
     */
    fun loadArticle(messageId: Int, articleId: Int, callback: (KbOutModel) -> Unit)

    fun getCustomer(): HcUserModel?

    fun getAgent(id: Int?): HcUserModel?

    fun getCurrentUser(): HcUserModel?

    fun onContainerClick()

    fun isBotLockedChat(): Boolean

    /**
     * canceledByUser tells whether the user canceled the sending.
     */
    fun removeMessageAfterSendingCanceled(message: MessageModel, canceledByUser: Boolean)
}
