/*
 * Replaces the text field with a picker for date-like bot fields. Starting hides the keyboard and
 * text input, collapses the upper widgets and shows an under-keyboard input chosen from the field
 * type. Sending hides that picker and hands the value to the base validated bot-answer flow.
 */
package com.synevik.library.ui.screens.chat.chat_warden.input_strategy

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.chat_warden.ChatWardenState
import com.synevik.library.utils.extensions.hideKeyboard
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.input.HcInputView

internal class DateStrategy(
    warden: ChatWarden,
    state: ChatWardenState
) : InputStrategy(warden, state) {
    override fun onStart() {
        super.onStart()

        val parameters = getParameters() ?: return
        // Without a field type no picker can be chosen, so only the hint and input type set by the
        // base onStart remain.
        val type = parameters.fieldType ?: return

        binding.hcUnderKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = false
        hideInput()
        context.hideKeyboard()
        binding.hcAdditionalWidgetsContainer.collapseContent()
        val inputType = HcInputView.InputState.fromFieldType(type)
        setInputState(inputType)
        binding.hcUnderKeyboardAdditionalWidgetsContainer.showInputForType(type)
    }

    override fun onSend(
        text: String?,
        departmentId: Int?,
        subject: String?,
        uri: SUri?,
        item: MessageModel.AnswerVariant?
    ) {
        binding.hcUnderKeyboardAdditionalWidgetsContainer.hide()
        super.onSend(text, departmentId, subject, uri, item)
    }
}
