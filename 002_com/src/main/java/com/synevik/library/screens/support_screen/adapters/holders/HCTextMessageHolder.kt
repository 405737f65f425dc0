/*
 * Binds a plain text chat message: after the shared base binding, it configures one MessageView
 * with the message's side, the chat theme and its markdown text. It then routes that view's image
 * taps, link taps and long presses to the adapter listener, along with the message or its view
 * type.
 */
package com.synevik.library.screens.support_screen.adapters.holders

import android.view.View
import com.synevik.library.R
import com.synevik.library.core.repository.models.remote.conversation.DataItem
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.utils.views.messages.MessageView

class HCTextMessageHolder(
    view: View,
    private val chatAreaTheme: HCChatAreaTheme,
    private val listener: AdapterListener
) : HCBaseMessageHolder(view, chatAreaTheme, listener) {
    private val mTextGroupChatMessage: MessageView = view.findViewById(R.id.hc_text_group_chat_message)

    override fun bind(messageData: DataItem, isNewDay: Boolean, positionInGroup: HCPosition) {
        super.bind(messageData, isNewDay, positionInGroup)

        val message = messageData.attributes
        // isMine picks the bubble side, so outgoing and incoming text messages share this holder.
        val side = message.isMine
        mTextGroupChatMessage.setSide(side)
        mTextGroupChatMessage.setTheme(chatAreaTheme)
        mTextGroupChatMessage.setText(message.markdownTextString, message.isOnlyEmoji)
        mTextGroupChatMessage.setImageClickListener { listener.onImageClick(it, messageData) }
        mTextGroupChatMessage.setSpanLinkClickListener { listener.onUrlClick(it, message.viewMessageType) }
        mTextGroupChatMessage.setLongLinkClickListener { listener.onLongClick(messageData) }
    }
}
