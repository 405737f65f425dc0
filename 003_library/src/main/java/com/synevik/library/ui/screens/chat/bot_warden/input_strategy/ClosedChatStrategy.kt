/*
 * Shows the chat as closed: the input is set to CLOSED and the keyboard and under-keyboard
 * container are hidden. CLOSED is the one state that setInputState still applies under a Closed
 * lock.
 */
package com.synevik.library.ui.screens.chat.bot_warden.input_strategy

import com.synevik.library.ui.screens.chat.bot_warden.BotWardenState
import com.synevik.library.ui.screens.chat.bot_warden.ChatWarden
import com.synevik.library.utils.extensions.hideKeyboard
import com.synevik.library.utils.views.input.HcInputView
import com.synevik.library.utils.views.under_keyboard.UnderKeyboardView

internal class ClosedChatStrategy(
    warden: ChatWarden, state: BotWardenState
) : InputStrategy(warden, state) {

    override fun onEnter() {
        super.onEnter()

        setInputState(HcInputView.InputState.CLOSED)
        context.hideKeyboard()
        binding.underKeyboardAdditionalWidgetsContainer.hide()
    }
}
