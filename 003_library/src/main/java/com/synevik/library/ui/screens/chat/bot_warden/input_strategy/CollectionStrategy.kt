package com.synevik.library.ui.screens.chat.bot_warden.input_strategy

import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.bot_warden.BotWardenState
import com.synevik.library.ui.screens.chat.bot_warden.ChatWarden
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.input.HcInputView
import com.synevik.library.utils.views.under_keyboard.UnderKeyboardView

internal class CollectionStrategy(
    warden: ChatWarden,
    state: BotWardenState
) : InputStrategy(warden, state) {

    /**
     * Boolean fields get fixed yes/no variants whose values are the strings "true" and "false".
     */
    private fun buildBooleanAnswers(): List<MessageModel.AnswerVariant> {
        return listOf(
            MessageModel.AnswerVariant("true", context.getString(R.string.hc_bot_answer_yes)),
            MessageModel.AnswerVariant("false", context.getString(R.string.hc_bot_answer_no)),
        )
    }

    override fun onEnter() {
        super.onEnter()

        // Without parameters only the hint is set and the input keeps its previous state.
        val parameters = this.parameters ?: return


        val answers = if (parameters.fieldType == MessageModel.BotParameters.FieldType.BOOLEAN) {
            buildBooleanAnswers()
        } else {
            parameters.options
        }

        binding.underKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = false
        // The input stays hidden even when there are no variants; the variant list is shown only
        // when non-empty.
        hideInput()

        if (answers?.isNotEmpty() == true) {
            parameters.options = answers
            binding.underKeyboardAdditionalWidgetsContainer.hide()
            binding.messageAreaContainer.showBotParametersDeferred(parameters)
        }
    }

    override fun onAnswer(
        text: String?,
        departmentId: Int?,
        subject: String?,
        uri: SUri?,
        item: MessageModel.AnswerVariant?
    ) {
        val parameters = this.parameters ?: let {
            logger.error("ChatWarden", "CollectionStrategy.onAnswer: Parameters are null")
            return
        }

        // Without a collection id the answer takes the base path, with validation, hideInput and
        // finishWarden.
        if (parameters.aiAgentId == null) {
            super.onAnswer(text, departmentId, subject, uri, item)
        } else {
            if (parameters.fieldType == MessageModel.BotParameters.FieldType.BOOLEAN) {
                viewModel.answerBot(parameters, value = item?.value, textPlaceholder = item?.id)
            } else {
                viewModel.answerBot(parameters, item, textPlaceholder = text)
            }

            // Custom answers allowed: free-text input reopens and the warden keeps going;
            // otherwise input is hidden and the warden finishes.
            if (parameters.isAnswerToContinueAiDialog) {
                binding.underKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = true
                binding.underKeyboardAdditionalWidgetsContainer.clearViews()
                setInputState(HcInputView.InputState.INPUT_ONLY)
                binding.messageAreaContainer.clearText()
                binding.additionalWidgetsContainer.clear()
            } else {
                hideInput()
                finishWarden()
                binding.messageAreaContainer.clearText()
                binding.underKeyboardAdditionalWidgetsContainer.clearViews()
            }
        }
    }
}
