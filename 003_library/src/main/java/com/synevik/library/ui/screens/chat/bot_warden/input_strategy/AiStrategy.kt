/*
 * Turns the chat input into a plain text field and sends what is typed as an ordinary chat
 * message, not as a bot answer. onEnter opens text-only input and empties the text and both widget
 * containers. onAnswer sends through sendMessage, starts typing emulation and clears the text, so
 * the input stays open for the next message.
 */
package com.synevik.library.ui.screens.chat.bot_warden.input_strategy

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.bot_warden.BotWardenState
import com.synevik.library.ui.screens.chat.bot_warden.ChatWarden
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.input.HcInputView
import com.synevik.library.utils.views.under_keyboard.UnderKeyboardView

internal class AiStrategy(
    warden: ChatWarden,
    state: BotWardenState
) : InputStrategy(warden, state) {

    override fun onEnter() {
        super.onEnter()

        // Turned back on here because CollectionStrategy and DateStrategy switch it off.
        binding.underKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = true

        setInputState(HcInputView.InputState.INPUT_ONLY)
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
        // Neither the parameters nor validateText are checked here, and the item argument is not
        // used.
        viewModel.sendMessage(
            text = text,
            departmentId = departmentId,
            subject = subject,
            uri = uri
        )

        finishWarden()
        binding.messageAreaContainer.clearText()
    }
}
