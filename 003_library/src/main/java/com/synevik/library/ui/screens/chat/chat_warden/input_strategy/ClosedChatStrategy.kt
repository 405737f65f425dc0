/*
 * Switches the composer to a closed state when the chat ends. A new-chat button is offered only
 * when chat creation is Allowed, and the keyboard and under-keyboard widgets are then hidden.
 */
package com.synevik.library.ui.screens.chat.chat_warden.input_strategy

import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.chat_warden.ChatWardenState
import com.synevik.library.ui.screens.chats_list.ChatCreationAllowedState
import com.synevik.library.utils.extensions.hideKeyboard
import com.synevik.library.utils.views.input.HcInputView

internal class ClosedChatStrategy(
    warden: ChatWarden,
    state: ChatWardenState
) : InputStrategy(warden, state) {
    override fun onStart() {
        super.onStart()

        // Any other creation state falls back to the plain closed state without the button.
        if (state.chatCreationAllowedState == ChatCreationAllowedState.Allowed) {
            setInputState(HcInputView.InputState.CLOSED_WITH_NEW_CHAT_BUTTON)
        } else {
            setInputState(HcInputView.InputState.CLOSED)
        }

        context.hideKeyboard()
        binding.hcUnderKeyboardAdditionalWidgetsContainer.hide()
    }
}
