/*
 * Blocks typing: after the base onEnter, it resets the message area through hideInput. Answers
 * still go through the base onAnswer.
 */
package com.synevik.library.ui.screens.chat.bot_warden.input_strategy

import com.synevik.library.ui.screens.chat.bot_warden.BotWardenState
import com.synevik.library.ui.screens.chat.bot_warden.ChatWarden

internal class BlockedStrategy(
    warden: ChatWarden,
    state: BotWardenState
) : InputStrategy(warden, state) {

    override fun onEnter() {
        super.onEnter()

        hideInput()
    }
}
