package com.synevik.library.ui.screens.chat.bot_warden.input_strategy

import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.bot_warden.BotWardenState
import com.synevik.library.ui.screens.chat.bot_warden.ChatWarden
import com.synevik.library.utils.views.input.HcInputView

/**
 * Typed answer to a bot question (STRING, INT, FLOAT, URL): the keyboard of the field type, the
 * customer's e-mail or phone preselected when asked for, and the text checked against the regex.
 */
internal class PrimitiveStrategy(
    warden: ChatWarden,
    state: BotWardenState
) : InputStrategy(warden, state) {

    /**
     * The field name is checked before the field type.
     */
    override val errorMessage: String?
        get() {
            val parameters = this.parameters ?: return null
            return when {
                parameters.field == "customer.email" -> context.getString(R.string.hc_error_wrong_email)
                parameters.field == "customer.phone" -> context.getString(R.string.hc_error_wrong_phone)
                parameters.fieldType == MessageModel.BotParameters.FieldType.URL ->
                    context.getString(R.string.hc_error_wrong_url)
                else -> null
            }
        }

    override fun onEnter() {
        super.onEnter()

        val fieldType = parameters?.fieldType ?: return

        setInputState(HcInputView.InputState.fromFieldType(fieldType))
        binding.underKeyboardAdditionalWidgetsContainer.clearViews()
        updateInputType()
        applyPreselectedText()
    }

    override fun validateText(text: String): Boolean {
        val regex = parameters?.regex ?: return true
        // The whole text has to match.
        return text.matches(Regex(regex))
    }
}
