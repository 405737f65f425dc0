/*
 * Drives the composer for an AI conversation. Starting opens a plain text field with no attachment
 * button and wipes leftover text and widgets. Each send goes out as an ordinary chat message
 * rather than a bot answer, and the warden's typing indicator then starts.
 */
package com.synevik.library.ui.screens.chat.chat_warden.input_strategy

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.chat_warden.ChatWardenState
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.input.HcInputView

internal class AiStrategy(warden: ChatWarden, state: ChatWardenState) : InputStrategy(warden, state) {
    override fun onStart() {
        super.onStart()

        binding.hcUnderKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = true

        setInputState(HcInputView.InputState.INPUT_ONLY)
        binding.messageAreaContainer.clearText()
        binding.hcAdditionalWidgetsContainer.clear()
        binding.hcUnderKeyboardAdditionalWidgetsContainer.clearViews()
    }

    override fun onSend(
        text: String?,
        departmentId: Int?,
        subject: String?,
        uri: SUri?,
        item: MessageModel.AnswerVariant?
    ) {
        // The answer variant is ignored and neither bot parameters nor validation are consulted,
        // so sending works even when the state holds no bot parameters.
        viewModel.sendMessage(
            text,
            departmentId,
            subject,
            uri
        )
        startEmulateTyping()
        binding.messageAreaContainer.clearText()
    }
}
