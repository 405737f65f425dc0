/*
 * Base for the strategies that decide how the chat input looks and where an answer goes at each
 * bot step. The binding, logger and view model are taken from a ChatWarden once, while bot
 * parameters are read from BotWardenState on every access. Subclasses call super.onEnter first,
 * which stops typing emulation and sets the hint, and then shape the input through setInputState
 * and hideInput. The default onAnswer validates the text, answers the bot, resets the input and
 * restarts typing emulation through the warden.
 */
package com.synevik.library.ui.screens.chat.bot_warden.input_strategy

import android.content.Context
import com.synevik.library.R
import com.synevik.library.databinding.FragmentHcChatBinding
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.chat.HcChatViewModel
import com.synevik.library.ui.screens.chat.bot_warden.BotWardenState
import com.synevik.library.ui.screens.chat.bot_warden.ChatWarden
import com.synevik.library.ui.screens.chat.bot_warden.HcChatLock
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.input.HcInputView

internal abstract class InputStrategy(
    private val warden: ChatWarden,
    protected val state: BotWardenState,
) {

    /**
     * Passed to warden.listener.onMessage when validateText rejects the text. With the default
     * null, a rejected answer is dropped without any message.
     */
    open val errorMessage: String? get() = null

    /**
     * This is a getter, so each read reflects state.botParameters at that moment, not at
     * construction.
     */
    protected val parameters: MessageModel.BotParameters? get() = state.botParameters
    protected val binding: FragmentHcChatBinding = warden.binding
    protected val context: Context = warden.binding.root.context
    protected val logger: HcLogger = warden.logger
    protected val viewModel: HcChatViewModel = warden.viewModel

    init {
        logger.debug("ChatWarden", "BotStrategy: ${this::class.java.name}")
    }

    //////////////////////////////////////////////////
    // export api
    //////////////////////////////////////////////////

    open fun onEnter() {
        // Typing emulation is stopped on every entry. The answer paths restart it through
        // finishWarden.
        prepareWarden()

        // If parameters is null, or the hint is null or blank, the default hint resource is used.
        // So the !! below is reached only with a non-blank hint.
        if (parameters?.hint.isNullOrBlank().not()) {
            binding.messageAreaContainer.hint = parameters!!.hint!!
        } else {
            binding.messageAreaContainer.hint = context.getString(R.string.hc_message_hint)
        }
    }

    open fun onAnswer(
        text: String?,
        departmentId: Int?,
        subject: String?,
        uri: SUri?,
        item: MessageModel.AnswerVariant?
    ) {
        // Without parameters, nothing is sent and the input stays as it is; the error is only
        // logged.
        val parameters = this.parameters ?: let {
            logger.error("ChatWarden", "BotStrategy.onAnswer: Parameters are null")
            return
        }

        // Only non-null text is validated, so a null text always passes.
        if (text != null && validateText(text).not()) {
            errorMessage?.let(warden.listener::onMessage)
            return
        }

        // For BOOLEAN, the variant's value is sent with its text as textPlaceholder. For example,
        // a "Yes" variant with value "true" sends value "true" and placeholder "Yes". Other types
        // send the item with the typed text as placeholder.
        if (parameters.fieldType == MessageModel.BotParameters.FieldType.BOOLEAN) {
            viewModel.answerBot(parameters, value = item?.value, textPlaceholder = item?.text)
        } else {
            viewModel.answerBot(parameters, item, textPlaceholder = text)
        }

        hideInput()
        finishWarden()
        binding.messageAreaContainer.clearText()
        binding.underKeyboardAdditionalWidgetsContainer.clearViews()
    }

    // при false ответ не отправляется, а слушатель получает errorMessage
    open fun validateText(
        text: String
    ): Boolean {
        return true
    }

    /**
     * Only stops typing emulation. Unlike onEnter, it leaves the hint and input state untouched.
     */
    open fun onAttach() {
        prepareWarden()
    }

    //////////////////////////////////////////////////
    // helpers
    //////////////////////////////////////////////////

    protected fun setInputState(state: HcInputView.InputState) {
        // While the chat lock is Closed, any state except CLOSED is logged and ignored, so no
        // strategy can reopen input in a closed chat. Here the parameter state shadows the state
        // property.
        if (warden.getChatLock() is HcChatLock.Closed && state != HcInputView.InputState.CLOSED) {
            logger.debug(
                "ChatWarden", "Chat is closed. We cant change the input state: $state"
            )
            return
        }

        logger.debug("ChatWarden", "Input state: ${state.name}")
        binding.messageAreaContainer.setState(state)
    }

    protected fun updateInputType() {
        val parameters = this.parameters

        // INT gives a number keyboard and FLOAT adds the decimal flag. URL uses the URI variation.
        // A null or any other type falls back to multi-line text with sentence capitalisation.
        val inputType = when (parameters?.fieldType) {
            MessageModel.BotParameters.FieldType.INT -> {
                android.text.InputType.TYPE_CLASS_NUMBER
            }

            MessageModel.BotParameters.FieldType.FLOAT -> {
                android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
            }

            MessageModel.BotParameters.FieldType.STRING -> {
                // STRING fields are refined by field name: "customer.email" gets the e-mail
                // variation, "customer.phone" the phone class, and anything else the multi-line
                // default.
                when (parameters.field) {
                    "customer.email" -> {
                        android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                    }

                    "customer.phone" -> {
                        android.text.InputType.TYPE_CLASS_PHONE
                    }

                    else -> {
                        android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE or android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    }
                }
            }

            MessageModel.BotParameters.FieldType.URL -> {
                android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_URI
            }

            else -> {
                android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE or android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            }
        }

        binding.messageAreaContainer.setInputType(inputType)
    }

    // подставляет e-mail или телефон клиента, если поле бота ссылается на них
    protected fun applyPreselectedText() {
        val parameters = this.parameters

        // Missing parameters clear the preselected text. A missing customer returns without
        // touching it.
        if (parameters == null) {
            binding.messageAreaContainer.setPreselectedText(null)
            return
        }

        val customer = viewModel.chatCustomer ?: return

        // Only a path that starts with "customer" and has "email" or "phone" as its second element
        // yields a value. For example, ["customer", "email"] preselects the customer's e-mail, and
        // any other path sets null.
        val value = when (parameters.path.firstOrNull()) {
            "customer" -> {
                when (parameters.path.getOrNull(1)) {
                    "email" -> customer.email
                    "phone" -> customer.phone
                    else -> null
                }
            }

            else -> {
                null
            }
        }

        binding.messageAreaContainer.setPreselectedText(value)
    }


    //////////////////////////////////////////////////
    // warden
    //////////////////////////////////////////////////

    protected fun hideInput() {
        logger.debug("ChatWarden", "hide input")

        binding.messageAreaContainer.resetState()
    }

    /**
     * Called after an answer is handed over. prepareWarden stops this emulation again on the next
     * onEnter or onAttach.
     */
    protected fun finishWarden() {
        warden.startEmulateTyping()
    }

    protected fun prepareWarden() {
        warden.stopEmulateTyping()
    }
}
