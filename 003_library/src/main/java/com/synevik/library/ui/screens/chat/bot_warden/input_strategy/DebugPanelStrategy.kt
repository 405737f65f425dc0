/*
 * Runs only the base onEnter, which stops typing emulation and sets the hint.
 */
package com.synevik.library.ui.screens.chat.bot_warden.input_strategy

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.bot_warden.BotWardenState
import com.synevik.library.ui.screens.chat.bot_warden.ChatWarden
import com.synevik.library.utils.uri.SUri

internal class DebugPanelStrategy(
    warden: ChatWarden,
    state: BotWardenState
) : InputStrategy(warden, state) {

    override fun onEnter() {
        super.onEnter()
    }

    /**
     * Any answer routed here is dropped: nothing is sent, the input is not reset and typing
     * emulation is not restarted.
     */
    override fun onAnswer(
        text: String?,
        departmentId: Int?,
        subject: String?,
        uri: SUri?,
        item: MessageModel.AnswerVariant?
    ) { }


}
