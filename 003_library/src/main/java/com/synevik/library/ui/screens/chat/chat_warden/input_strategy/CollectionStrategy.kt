/*
 * Offers a bot question as a set of tappable options. Starting hides the text field and shows the
 * options, with yes/no variants built locally for BOOLEAN fields. Sends for AI-agent questions are
 * answered here; other sends fall back to the base class's validated answer path.
 */
package com.synevik.library.ui.screens.chat.chat_warden.input_strategy

import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.chat_warden.ChatWardenState
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.input.HcInputView

internal class CollectionStrategy(warden: ChatWarden, state: ChatWardenState) :
    InputStrategy(warden, state) {

    override fun onStart() {
        super.onStart()
        val parameters = getParameters() ?: return
        val type = parameters.fieldType
        val data = if (type == MessageModel.BotParameters.FieldType.BOOLEAN) {
            createBooleanParameters()
        } else {
            parameters.options
        }

        // Detached from keyboard events while options are shown; AiStrategy, DefaultInputStrategy
        // and the continue-dialog branch below reattach it.
        binding.hcUnderKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = false

        hideInput()

        // With no options, the input stays hidden and no option list appears.
        if (data.isNullOrEmpty()) return

        // Writes the built list back into the shared parameters, so a BOOLEAN field arrives at the
        // view with its two yes/no choices.
        parameters.options = data
        binding.hcUnderKeyboardAdditionalWidgetsContainer.hide()
        binding.messageAreaContainer.showBotParametersDeferred(parameters)
    }

    private fun createBooleanParameters(): List<MessageModel.AnswerVariant> {
        val yes = context.getString(R.string.hc_bot_answer_yes)
        val no = context.getString(R.string.hc_bot_answer_no)

        // The ids "true" and "false" become the answer value in onSend, while the localized label
        // is shown as the text.
        return listOf(
            MessageModel.AnswerVariant("true", yes),
            MessageModel.AnswerVariant("false", no)
        )
    }

    override fun onSend(
        text: String?,
        departmentId: Int?,
        subject: String?,
        uri: SUri?,
        item: MessageModel.AnswerVariant?
    ) {
        val parameters = getParameters()

        if (parameters == null) {
            logger.d(tag = "ChatWarden", message = "CollectionStrategy.onAnswer: Parameters are null")
            return
        }

        // A non-null aiAgentId marks an AI-agent question, and such answers skip the base class's
        // text validation.
        val isAiBotAnswer = parameters.aiAgentId != null

        if (isAiBotAnswer) {
            if (parameters.fieldType == MessageModel.BotParameters.FieldType.BOOLEAN) {
                val value = item?.id
                viewModel.answerBot(
                    parameters,
                    value = value,
                    textPlaceholder = item?.value
                )
            } else {
                viewModel.answerBot(parameters, item, textPlaceholder = text)
            }
        } else {
            super.onSend(text, departmentId, subject, uri, item)
            return
        }

        // Continuing an AI dialog reopens plain text entry as AiStrategy does; otherwise the input
        // hides and typing is emulated until the bot's next prompt.
        if (parameters.isAnswerToContinueAiDialog) {
            binding.hcUnderKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = true
            binding.hcUnderKeyboardAdditionalWidgetsContainer.clearViews()
            setInputState(HcInputView.InputState.INPUT_ONLY)
            binding.messageAreaContainer.clearText()
            binding.hcAdditionalWidgetsContainer.clear()
        } else {
            hideInput()
            startEmulateTyping()
            binding.messageAreaContainer.clearText()
            binding.hcUnderKeyboardAdditionalWidgetsContainer.clearViews()
        }
    }
}
