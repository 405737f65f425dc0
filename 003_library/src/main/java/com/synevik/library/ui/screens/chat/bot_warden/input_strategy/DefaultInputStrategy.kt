/*
 * Ordinary chat input for free messages. onEnter reattaches the under-keyboard container to
 * keyboard events, opens the input with or without attachments and clears the text and widgets.
 * onAnswer sends the message and clears the field.
 */
package com.synevik.library.ui.screens.chat.bot_warden.input_strategy

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.bot_warden.BotWardenState
import com.synevik.library.ui.screens.chat.bot_warden.ChatWarden
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.input.HcInputView
import com.synevik.library.utils.views.under_keyboard.UnderKeyboardView

internal class DefaultInputStrategy(
    warden: ChatWarden, state: BotWardenState,
) : InputStrategy(warden, state) {

    override fun onEnter() {
        super.onEnter()

        binding.underKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = true
        if (state.isAttachmentsEnabled) {
            setInputState(HcInputView.InputState.INPUT_WITH_ATTACHMENTS)
        } else {
            setInputState(HcInputView.InputState.INPUT_ONLY)
        }

        binding.messageAreaContainer.clearText()
        binding.additionalWidgetsContainer.clear()
        binding.underKeyboardAdditionalWidgetsContainer.clearViews()
    }

    override fun onAnswer(
        text: String?,
        departmentId: Int?,
        subject: String?,
        uri: SUri?,
        item: MessageModel.AnswerVariant?
    ) {
        // This path neither hides the input nor starts typing emulation, so the user can keep
        // writing. No validation or parameters check is made.
        viewModel.sendMessage(text, departmentId, subject, uri)
        binding.messageAreaContainer.clearText()
        binding.underKeyboardAdditionalWidgetsContainer.clearViews()
    }

}
