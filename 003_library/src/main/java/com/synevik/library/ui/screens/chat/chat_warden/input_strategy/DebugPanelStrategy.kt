/*
 * Keeps only the base setup on start, and sending does nothing, so nothing submitted in this mode
 * reaches the view model or the bot.
 */
package com.synevik.library.ui.screens.chat.chat_warden.input_strategy

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.chat_warden.ChatWardenState
import com.synevik.library.utils.uri.SUri

internal class DebugPanelStrategy(
    warden: ChatWarden,
    state: ChatWardenState
) : InputStrategy(warden, state) {
    override fun onStart() {
        super.onStart()


    }

    override fun onSend(
        text: String?,
        departmentId: Int?,
        subject: String?,
        uri: SUri?,
        item: MessageModel.AnswerVariant?
    ) = Unit
}
