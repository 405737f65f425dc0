/*
 * Shows a system message as one themed line of text and passes link clicks and long clicks in it
 * to the MessagesListener.
 */
package com.synevik.library.ui.screens.chat.adapters.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.screens.chat.chat.adapters.MessagesListener
import com.synevik.library.utils.extensions.setLinkListeners
import com.synevik.library.utils.theme_controller.ThemeController

internal class SystemHolder(
        view: View,
        private val themeController: ThemeController,
        private val listener: MessagesListener
) : RecyclerView.ViewHolder(view) {

    private val systemText: TextView = view.findViewById(R.id.hc_date_text)

    private fun applyTextColor() {
        systemText.setTextColor(themeController.getColor("chatArea.systemMessageColor"))
    }

    fun bind(message: MessageModel) {
        // Link handlers are installed again on each bind; long presses are registered but trigger
        // nothing else.
        systemText.setLinkListeners(onLinkClick = {
            listener.onLinkClicked(it)
        }, onLinkLongClick = {
            listener.onLinkLongClicked(it)
        }, onLongPressRegistered = {})

        // The text comes from the first part when it is a System part and from message.text
        // otherwise. With no parts, firstOrNull gives null, the cast gives null and message.text
        // is used.
        val text = message.parts.firstOrNull()
                .let { it as? MessagePart.System }
                ?.text
                ?: message.text

        systemText.text = text

        applyTextColor()
    }
}
