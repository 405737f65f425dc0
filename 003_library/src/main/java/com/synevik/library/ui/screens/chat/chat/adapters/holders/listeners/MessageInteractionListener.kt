/*
 * Passes callbacks from a message view bound to one message on to the shared MessagesListener.
 * Each call adds context the view does not have: the author's name (null when there is no author),
 * the message itself, its broadcast type and id, or its server id. Most callbacks forward
 * unchanged. Only the video preview callback filters or converts its input. loadUrl and
 * loadArticle pass the view's result callback straight through, so the listener decides when it
 * runs. Author and message are fixed at construction, so each message needs its own instance.
 */
package com.synevik.library.ui.screens.chat.chat.adapters.holders.listeners

import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.chat.HcVideoPreviewModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.screens.chat.chat.adapters.MessagesListener
import com.synevik.library.utils.uri.Link
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.messages.HcMessageView

internal class MessageInteractionListener(
    private val author: HcUserModel?,
    private val message: MessageModel,
    private val listener: MessagesListener
) : HcMessageView.Listener {
    override fun onPartClick(concreteContent: MessagePart?) {
        listener.onLongClick(author?.name, message, concreteContent)
    }

    override fun onImageClick(imageUrl: String?, uri: SUri?) {
        listener.onImageClick(author?.name, imageUrl, uri, message)
    }

    /**
     * A null preview is dropped without notifying the listener; otherwise it is converted with
     * HcVideoPreviewModel.from before forwarding.
     */
    override fun onVideoPreviewClick(videoModel: VideoPreviewModel?) {
        if (videoModel == null) return
        listener.onVideoClick(
            author?.name,
            HcVideoPreviewModel.from(videoModel),
            message.broadcast?.type,
            message.broadcast?.id,
            message
        )
    }

    override fun onCreditCardClick(cardNumber: String) {
        listener.onCreditCardClick(cardNumber)
    }

    override fun onLinkClick(link: Link) {
        listener.onLinkClicked(link, message.broadcast?.type, message.broadcast?.id)
    }

    override fun onLinkLongClick(link: Link) {
        listener.onLinkLongClicked(link, message.broadcast?.type, message.broadcast?.id)
    }

    override fun loadUrl(url: String?, callback: (VideoPreviewModel?) -> Unit) {
        listener.loadVideo(url, callback)
    }

    override fun onFileClick(file: MessagePart.File) {
        listener.onFileClick(file)
    }

    /**
     * The request carries this message's serverId as well as the article id taken from the view.
     */
    override fun loadArticle(articleId: Int, callback: (KbOutModel) -> Unit) {
        listener.loadArticle(message.serverId, articleId, callback)
    }

    override fun onArticleClick(article: MessageModel.Article) {
        listener.onArticleClick(article)
    }

    override fun onCanceled(canceledByUser: Boolean) {
        listener.removeMessageAfterSendingCanceled(message, canceledByUser)
    }
}
