/*
 * Runs the composer for ordinary chatting. The attachment button appears only when the state
 * allows attachments, and each send goes straight to the view model as a message, bypassing bot
 * parameters and validation.
 */
package com.synevik.library.ui.screens.chat.chat_warden.input_strategy

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.chat_warden.ChatWardenState
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.input.HcInputView

internal class DefaultInputStrategy(warden: ChatWarden, state: ChatWardenState) :
    InputStrategy(warden, state) {

    override fun onStart() {
        super.onStart()

        // Reattached here after strategies such as CollectionStrategy and DateStrategy detach it.
        binding.hcUnderKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = true

        if (state.isAttachmentsEnabled) {
            setInputState(HcInputView.InputState.INPUT_WITH_ATTACHMENTS)
        } else {
            setInputState(HcInputView.InputState.INPUT_ONLY)
        }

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
        // A send carrying a file while attachments are disabled is dropped silently; the typed
        // text stays because clearText is never reached.
        if (uri != null && !state.isAttachmentsEnabled) return
        viewModel.sendMessage(text, departmentId, subject, uri)
        binding.messageAreaContainer.clearText()
        binding.hcUnderKeyboardAdditionalWidgetsContainer.clearViews()
    }
}
