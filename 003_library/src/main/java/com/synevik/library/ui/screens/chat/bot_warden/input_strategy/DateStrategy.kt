/*
 * Handles field types that are entered through the under-keyboard container rather than as typed
 * text. onEnter hides the text input and keyboard, collapses the additional widgets, sets an input
 * state derived from the field type and shows the matching under-keyboard input. onAnswer hides
 * that container and then runs the base answer handling.
 */
package com.synevik.library.ui.screens.chat.bot_warden.input_strategy

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.bot_warden.BotWardenState
import com.synevik.library.ui.screens.chat.bot_warden.ChatWarden
import com.synevik.library.utils.extensions.hideKeyboard
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.input.HcInputView
import com.synevik.library.utils.views.under_keyboard.UnderKeyboardView

internal class DateStrategy(
    warden: ChatWarden,
    state: BotWardenState
) : InputStrategy(warden, state) {

    override fun onEnter() {
        super.onEnter()

        val parameters = this.parameters ?: return
        // Both the parameters and their field type are needed to choose the input. If either is
        // missing, only the base onEnter has run.
        val fieldType = parameters.fieldType ?: return

        binding.underKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = false
        hideInput()
        context.hideKeyboard()
        binding.additionalWidgetsContainer.collapseContent()

        setInputState(HcInputView.InputState.fromFieldType(fieldType))
        binding.underKeyboardAdditionalWidgetsContainer.showInputForType(fieldType)
    }

    override fun onAnswer(
        text: String?,
        departmentId: Int?,
        subject: String?,
        uri: SUri?,
        item: MessageModel.AnswerVariant?
    ) {
        binding.underKeyboardAdditionalWidgetsContainer.hide()
        super.onAnswer(text, departmentId, subject, uri, item)
    }
}
