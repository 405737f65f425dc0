/*
 * Binds a content message row by configuring its `HcMessageView` and rendering the message's parts
 * into it. `bind` runs the base binding, sets the author, private flag and interaction listener on
 * the view, applies theme colors, renders the parts, and then sets theme parameters. The view also
 * drives emoji-only detection for the background color and stops image loading when asked.
 */
package com.synevik.library.ui.screens.chat.chat.adapters.holders

import android.graphics.Color
import android.view.View
import com.synevik.library.R
import com.synevik.library.ui.models.messages.HCPosition
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.chat.adapters.MessagesListener
import com.synevik.library.ui.screens.chat.chat.adapters.holders.base.BaseHolder
import com.synevik.library.ui.screens.chat.chat.adapters.holders.listeners.MessageInteractionListener
import com.synevik.library.utils.image.ImageContainerHolder
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.messages.HcMessageView

internal class ContentHolder(
    view: View,
    themeController: ThemeController,
    isAuthor: Boolean,
    listener: MessagesListener
) : BaseHolder(view, themeController, isAuthor, listener), ImageContainerHolder {

    private val textGroupChatMessage: HcMessageView =
        view.findViewById(R.id.hc_text_group_chat_message)

    override fun bind(message: MessageModel, isNewDay: Boolean, position: HCPosition) {
        // The base bind runs first, so the view settings below come after whatever it sets up.
        super.bind(message, isNewDay, position)
        textGroupChatMessage.apply {
            author = this@ContentHolder.isAuthor
            isPrivate = message.isPrivate
            textListener = MessageInteractionListener(this@ContentHolder.author, message, this@ContentHolder.listener)
        }
        colorizeViews(themeController)
        // The parts render before `setThemeParams`, so the emoji-only check in
        // `getMessageBackgroundColor` sees this message's parts.
        textGroupChatMessage.renderParts(message.contentParts, message.uuid)
        setThemeParams(message)
    }

    override fun colorizeViews(themeController: ThemeController) {
        textGroupChatMessage.colorizeViews(themeController)
    }

    /**
     * Click handling is left empty here; taps on content reach the listener through the
     * `textListener` set in `bind`.
     */
    override fun onClick(message: MessageModel?) {}

    override fun stopImageLoading() {
        // Implements `ImageContainerHolder` by handing the stop to the message view, which holds
        // the image loads.
        textGroupChatMessage.stopLoadingImages()
    }

    /**
     * Messages made only of emoji get a transparent background. This reads the parts already set
     * on the view, so it is accurate only after renderParts.
     */
    override fun getMessageBackgroundColor(message: MessageModel): Int {
        return if (textGroupChatMessage.isSingleEmoji()) {
            Color.TRANSPARENT
        } else {
            super.getMessageBackgroundColor(message)
        }
    }

}
