package com.synevik.library.ui.screens.chat.chat_warden.input_strategy

import android.text.InputType
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import com.synevik.library.ui.screens.chat.chat_warden.ChatWardenState
import com.synevik.library.utils.views.input.HcInputView

/**
 * Typed answer to a bot question (STRING, INT, FLOAT, URL): the input takes the keyboard of the
 * field type, the customer's e-mail or phone is preselected when the question asks for it, and
 * the text must match the question's regex.
 */
internal class PrimitiveStrategy(warden: ChatWarden, state: ChatWardenState) :
    InputStrategy(warden, state) {

    override fun onStart() {
        super.onStart()
        val parameters = getParameters() ?: return
        val type = parameters.fieldType ?: return

        setInputState(HcInputView.InputState.fromFieldType(type))
        binding.hcUnderKeyboardAdditionalWidgetsContainer.clearViews()
        fillPreselectedText(parameters)
    }

    override fun isValid(text: String): Boolean {
        val regex = getParameters()?.regex ?: return true
        // The whole text has to match.
        return text.matches(Regex(regex))
    }

    override fun getInputType(): Int {
        val parameters = getParameters()
        return when (parameters?.fieldType) {
            MessageModel.BotParameters.FieldType.INT -> InputType.TYPE_CLASS_NUMBER
            MessageModel.BotParameters.FieldType.FLOAT ->
                InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
            MessageModel.BotParameters.FieldType.STRING -> when (parameters.field) {
                "customer.email" ->
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                "customer.phone" -> InputType.TYPE_CLASS_PHONE
                else -> DEFAULT_INPUT_TYPE
            }
            MessageModel.BotParameters.FieldType.URL ->
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            else -> DEFAULT_INPUT_TYPE
        }
    }

    override fun getValidationErrorMessage(): String? {
        val parameters = getParameters() ?: return null
        // The field name is checked before the field type.
        return when {
            parameters.field == "customer.email" -> context.getString(R.string.hc_error_wrong_email)
            parameters.field == "customer.phone" -> context.getString(R.string.hc_error_wrong_phone)
            parameters.fieldType == MessageModel.BotParameters.FieldType.URL ->
                context.getString(R.string.hc_error_wrong_url)
            else -> null
        }
    }

    private fun fillPreselectedText(parameters: MessageModel.BotParameters) {
        val customer = viewModel.chatCustomer ?: return
        // Only the path ["customer", "email"] or ["customer", "phone"] fills in a value.
        val preselectedText = if (parameters.path.firstOrNull() == "customer") {
            when (parameters.path.getOrNull(1)) {
                "email" -> customer.email
                "phone" -> customer.phone
                else -> null
            }
        } else {
            null
        }
        binding.messageAreaContainer.setPreselectedText(preselectedText)
    }
}
