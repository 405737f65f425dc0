/*
 * Shows a system message as themed text in an `HcTextView`, with a text interaction listener built
 * from the message and the adapter listener.
 */
package com.synevik.library.ui.screens.chat.chat.adapters.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.screens.chat.chat.adapters.MessagesListener
import com.synevik.library.ui.screens.chat.chat.adapters.holders.listeners.HcTextMessageInteractionListener
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.views.HcTextView

internal class SystemHolder(
    view: View,
    internal val themeController: ThemeController,
    private val listener: MessagesListener
) : RecyclerView.ViewHolder(view) {

    private val container: HcTextView = view.findViewById(R.id.container)

    fun bind(message: MessageModel) {
        // Inside `run`, `listener` and `themeController` would resolve to the view first, so the
        // holder's own fields are reached through `this@SystemHolder`.
        container.run {
            colorizeViews(this@SystemHolder.themeController)
            listener = HcTextMessageInteractionListener(message, this@SystemHolder.listener)
            setTextColor(this@SystemHolder.themeController.getColor("chatArea.systemMessageColor"))
            // Only a `System` part is used as the text; an empty part list or a first part of
            // another kind falls back to `message.text`.
            val part = message.contentParts.firstOrNull() as? MessagePart.System
            text = part?.value ?: message.text
        }
    }
}
