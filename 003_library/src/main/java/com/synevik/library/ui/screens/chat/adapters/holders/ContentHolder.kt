/*
 * Shows a chat message made of rich parts (text, links, images, video previews, articles, files)
 * in an HcMessageView and passes every event the view raises to the shared MessagesListener. bind
 * first lets BaseHolder store the message and resolve its user. It then sets up the view, gives it
 * a fresh listener built around the message, applies the theme, renders the parts and sets colours
 * last. Most callbacks report the message captured when the listener was built, while loadArticle
 * and onCanceled read the holder's current message.
 */
package com.synevik.library.ui.screens.chat.adapters.holders

import android.view.View
import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.R
import com.synevik.library.ui.models.chat.HcVideoPreviewModel
import com.synevik.library.ui.models.messages.HCPosition
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.screens.chat.chat.adapters.MessagesListener
import com.synevik.library.ui.screens.chat.adapters.holders.base.BaseHolder
import com.synevik.library.utils.image.ImageContainerHolder
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.uri.Link
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.messages.HcMessageView

internal class ContentHolder(
        view: View,
        themeController: ThemeController,
        isAuthor: Boolean,
        listener: MessagesListener
) : BaseHolder(view, themeController, isAuthor, listener), ImageContainerHolder {
    private val messageView: HcMessageView = view.findViewById(R.id.hc_text_group_chat_message)

    override fun bind(message: MessageModel, isNewDay: Boolean, position: HCPosition) {
        super.bind(message, isNewDay, position)

        messageView.author = isAuthor
        messageView.isPrivate = message.isPrivate

        // A new listener is built on each bind, so callbacks that use the captured message report
        // this row's message rather than one from an earlier binding of a recycled holder.
        messageView.textListener = createMessageListener(message)

        onThemeChanged(themeController)
        messageView.renderParts(message.parts, message.uuid)

        // Runs after renderParts, so getBubbleColor asks the view about a single emoji only once
        // the view has been given this message's parts.
        updateColors(message)
    }

    override fun onThemeChanged(themeController: ThemeController) {
        messageView.onThemeChanged(themeController)
    }

    private fun createMessageListener(message: MessageModel): HcMessageView.Listener {
        return object : HcMessageView.Listener {
            override fun onVideoPreviewClick(videoModel: VideoPreviewModel?) {
                // A click on a preview that has no loaded model is ignored.
                if (videoModel == null) return
                listener.onVideoClick(user?.name, HcVideoPreviewModel.from(videoModel), message.broadcast?.type, message.broadcast?.id, message)
            }

            override fun onArticleClick(article: MessageModel.Article) {
                listener.onArticleClick(article)
            }

            override fun loadArticle(articleId: Int, callback: (KbOutModel) -> Unit) {
                // Uses the message currently bound to the holder, not the one captured here
                listener.loadArticle(this@ContentHolder.message?.id ?: -1, articleId, callback)
            }

            override fun onPartClick(concreteContent: MessagePart?) {
                // Part clicks go to onContentClick, which BaseHolder reports to the listener as a
                // long click on that part.
                this@ContentHolder.onContentClick(concreteContent)
            }

            override fun onLinkLongClick(link: Link) {
                listener.onLinkLongClicked(link, message.broadcast?.type, message.broadcast?.id)
            }

            override fun onLinkClick(link: Link) {
                listener.onLinkClicked(link, message.broadcast?.type, message.broadcast?.id)
            }

            override fun loadUrl(url: String?, callback: (VideoPreviewModel?) -> Unit) {
                listener.loadVideo(url, callback)
            }

            override fun onFileClick(file: MessagePart.File) {
                listener.onFileClick(file)
            }

            override fun onImageClick(imageUrl: String?, uri: SUri?) {
                listener.onImageClick(
                        user?.name,
                        imageUrl,
                        uri,
                        message
                )
            }

            override fun onCanceled(canceledByUser: Boolean) {
                // If the holder has no bound message, the cancel is dropped without telling the
                // listener.
                listener.removeMessageAfterSendingCanceled(this@ContentHolder.message ?: return, canceledByUser)
            }
        }
    }

    override fun getBubbleColor(message: MessageModel): Int {
        // A message shown as a lone emoji gets colour 0, which as an ARGB int is fully
        // transparent, so no bubble is drawn behind it.
        return if (messageView.isSingleEmoji()) {
            0
        } else {
            super.getBubbleColor(message)
        }
    }
}
