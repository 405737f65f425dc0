/*
 * Forwards link taps and long presses from a text view inside one message to the shared
 * MessagesListener. It adds the message's broadcast type and id, which are null when the message
 * has no broadcast.
 */
package com.synevik.library.ui.screens.chat.chat.adapters.holders.listeners

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.chat.adapters.MessagesListener
import com.synevik.library.utils.uri.Link
import com.synevik.library.utils.views.HcTextView

internal class HcTextMessageInteractionListener(
    private val message: MessageModel,
    private val listener: MessagesListener
) : HcTextView.Listener {

    override fun onLinkClick(link: Link) {
        listener.onLinkClicked(link, message.broadcast?.type, message.broadcast?.id)
    }

    override fun onLinkLongClick(link: Link) {
        listener.onLinkLongClicked(link, message.broadcast?.type, message.broadcast?.id)
    }
}
