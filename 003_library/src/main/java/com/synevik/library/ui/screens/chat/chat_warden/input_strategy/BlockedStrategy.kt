/*
 * Hides the composer after the base setup of hint, input type and stopped typing indicator; sends
 * fall through to the base bot-answer path.
 */
package com.synevik.library.ui.screens.chat.chat_warden.input_strategy

import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.chat_warden.ChatWardenState

internal class BlockedStrategy(warden: ChatWarden, state: ChatWardenState) : InputStrategy(warden, state) {
    override fun onStart() {
        super.onStart()
        hideInput()
    }
}
