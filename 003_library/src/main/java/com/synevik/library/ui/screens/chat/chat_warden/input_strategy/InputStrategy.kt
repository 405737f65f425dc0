/*
 * Base for the chat composer's modes. Each subclass decides in onStart how the message area looks
 * and in onSend what a submit does. This class supplies the shared setup and the default path of
 * validating text and answering the pending bot question. setInputState refuses every open state
 * once the chat is locked as closed.
 */
package com.synevik.library.ui.screens.chat.chat_warden.input_strategy

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import androidx.annotation.CallSuper
import com.synevik.library.R
import com.synevik.library.databinding.FragmentHcChatBinding
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.chat.HcChatViewModel
import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.chat_warden.ChatWardenState
import com.synevik.library.ui.screens.chat.chat_warden.HcChatLock
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.input.HcInputView

internal abstract class InputStrategy(
    private val warden: ChatWarden,
    protected val state: ChatWardenState
) {
    init {
        logger.d(TAG, "BotStrategy: ${this.javaClass.name}")
    }

    /**
     * These are getters, not stored values, so each access reads whatever binding, view model and
     * logger the warden holds at that moment.
     */
    protected val binding: FragmentHcChatBinding get() = warden.binding
    protected val context: Context get() = binding.root.context
    protected val viewModel: HcChatViewModel get() = warden.viewModel
    protected val logger: HcLogger get() = warden.logger

    /**
     * Null when no bot question is pending; onSend and several subclasses stop early in that case.
     */
    protected fun getParameters() = state.botParameters

    @CallSuper
    open fun onStart() {
        stopEmulateTyping()

        val parameters = getParameters()

        // A null parameters object or a blank placeholder both yield the default message hint.
        if (parameters?.placeholder.isNullOrBlank()) {
            binding.messageAreaContainer.hint = context.getString(R.string.hc_message_hint)
        } else {
            binding.messageAreaContainer.hint = parameters?.placeholder
        }

        binding.messageAreaContainer.setInputType(getInputType())
    }

    open fun onSend(
        text: String?,
        departmentId: Int?,
        subject: String?,
        uri: SUri?,
        item: MessageModel.AnswerVariant?
    ) {
        val parameters = getParameters()

        if (parameters == null) {
            logger.e(message = "BotStrategy.onAnswer: Parameters are null", tag = TAG)
            return
        }

        // Validation runs only for typed text, so a variant tap with null text skips it; a null
        // error message is passed to the listener unchanged.
        if (text != null) {
            val valid = isValid(text)

            if (!valid) {
                warden.listener.onValidationError(getValidationErrorMessage())
                return
            }
        }

        // For BOOLEAN fields the variant's label is the text shown and its id the boolean answer;
        // a typed answer goes as the value.
        if (parameters.fieldType == MessageModel.BotParameters.FieldType.BOOLEAN) {
            viewModel.answerBot(
                parameters,
                textPlaceholder = item?.value,
                value = item?.id
            )
        } else {
            // For other field types the chosen variant is forwarded, and the typed text serves as
            // both the shown text and the answer value.
            viewModel.answerBot(parameters, item, textPlaceholder = text, value = text)
        }

        // After answering, the field is reset, typing is emulated until the bot replies, and
        // leftover text and widgets are cleared.
        hideInput()
        startEmulateTyping()
        binding.messageAreaContainer.clearText()
        binding.hcUnderKeyboardAdditionalWidgetsContainer.clearViews()
    }

    open fun isValid(text: String): Boolean = true

    open fun clear() {
        stopEmulateTyping()
    }

    open fun getInputType(): Int {
        return DEFAULT_INPUT_TYPE
    }

    open fun getInputFilters(): Array<InputFilter> = arrayOf()

    open fun getValidationErrorMessage(): String? {
        return null
    }

    protected fun hideInput() {
        logger.d(TAG, "hide input")

        binding.messageAreaContainer.resetState()
    }

    protected fun startEmulateTyping() {
        warden.startEmulateTyping()
    }

    protected fun stopEmulateTyping() {
        warden.stopEmulateTyping()
    }

    protected fun setInputState(state: HcInputView.InputState) {
        // With a Closed lock, setInputState(INPUT_ONLY) only logs and returns, while CLOSED or
        // CLOSED_WITH_NEW_CHAT_BUTTON still apply. Any other lock lets every state through.
        val chatLock = warden.chatLock as? HcChatLock.Closed

        if (chatLock != null) {
            if (
                !(state == HcInputView.InputState.CLOSED
                        || state == HcInputView.InputState.CLOSED_WITH_NEW_CHAT_BUTTON)
            ) {
                logger.d(TAG, "Chat is closed. We cant change the input state: $state")
                return
            }
        }

        logger.d(TAG, "Input state: ${state.name}")
        binding.messageAreaContainer.setState(state)
    }

    companion object {
        private const val TAG = "ChatWarden"
        /**
         * Plain text with sentence capitalization and multi-line entry, used unless a subclass
         * overrides getInputType.
         */
        const val DEFAULT_INPUT_TYPE = InputType.TYPE_CLASS_TEXT or
            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
            InputType.TYPE_TEXT_FLAG_MULTI_LINE
    }
}
