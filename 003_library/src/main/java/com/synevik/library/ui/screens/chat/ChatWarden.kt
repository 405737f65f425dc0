/*
 * Keeps the chat screen's input area, widget containers and toolbar in step with the view model,
 * steered by three flags: whether a bot has locked the chat, whether the chat is closed, and
 * whether the team is online. showBotRequest stores a bot's BotParameters and sets up the input
 * for the requested field type. sendUserInput then checks text against the stored regex and
 * answers the bot, or sends a plain message when no request is pending. setBotLocked and
 * setChatClosed drive the state changes, and setInputState refuses any state but CLOSED while the
 * chat is closed. A main-looper Handler repeats a typing notification to the Listener after each
 * bot answer, and typed debug commands open a panel that posts agent-style messages built here.
 */
package com.synevik.library.ui.screens.chat

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.view.KeyEvent
import com.google.gson.GsonBuilder
import com.synevik.library.R
import com.synevik.library.databinding.FragmentHcChatBinding
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.ui.models.messages.MessageTypes
import com.synevik.library.ui.screens.chat.chat.HcChatViewModel
import com.synevik.library.ui.screens.chat.states.MessageViewState
import com.synevik.library.utils.extensions.hideKeyboard
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.additional_chat_container.AdditionalChatContainer
import com.synevik.library.utils.views.additional_chat_container.UnderKeyboardAdditionalChatContainer
import com.synevik.library.utils.views.debug.DebugView
import com.synevik.library.utils.views.input.HcInputView
import com.synevik.library.utils.views.under_keyboard.UnderKeyboardView

/**
 * Owns no views itself: every visual change goes through binding, and every outward action goes to
 * viewModel or listener.
 */
internal class ChatWarden(
    private val binding: FragmentHcChatBinding,
    private val viewModel: HcChatViewModel,
    private val listener: Listener,
    private val logger: HcLogger
) {

    /**
     * Pending bot request. A non-null value switches sendUserInput into bot-answer mode. It is set
     * by showBotRequest even while the bot is not locked, and cleared after an answer, on unlock
     * and by reset.
     */
    private var botParameters: MessageModel.BotParameters? = null

    /**
     * Replaced only on the locked path of showBotRequest, and read only while botParameters is
     * set; null accepts any text.
     */
    private var inputPattern: String? = null

    /**
     * Bound to the main looper, so the typing runnable calls the listener on the UI thread;
     * stopTypingEmulator clears everything posted to it.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Keeps re-posting itself: first after 500 ms, then every 2 s, until stopped
    private val botTypingEmulatorRunnable = object : Runnable {

        // Called with 0 by stopTypingEmulator, so the next cycle again starts with the short first
        // delay.
        fun setDelay(newDelay: Long) {
            delay = newDelay
        }

        private var delay = 0L

        // run() is called directly for the first tick, so the listener is notified at once and
        // then at about 0.5 s, 2.5 s, 4.5 s and so on. Each tick sends whatever userModel holds at
        // that moment.
        override fun run() {
            listener.onUserUpdated(userModel)
            delay = if (delay == 0L) 500L else 2000L
            handler.postDelayed(this, delay)
        }
    }

    /**
     * Sent on every typing tick; cleared when the bot unlocks and on reset.
     */
    private var userModel: HcUserModel? = null
    private var botLocked: Boolean = false
    private var chatClosed: Boolean = false

    /**
     * Read only by restoreInputState; refreshInputState asks sdkConfig instead.
     */
    private var attachmentsEnabled: Boolean = false

    /**
     * Stored even while the bot lock blocks UI updates, so unlocking can apply the last known
     * value again.
     */
    private var online = false

    /** ------------------ Listeners ------------------ */
    private val underKeyboardContainerListener = lazy { createUnderKeyboardListener() }
    /**
     * Each lazy builds its listener once, on the first getter call, so repeated getter calls
     * return the same object.
     */
    private val additionalContainerListener = lazy { createAdditionalContainerListener() }
    private val messageAreaListener = lazy { createInputListener() }

    private fun hasBotParameters() = botParameters != null

    private val context: Context
        get() = binding.root.context

    private fun setAdditionalState(state: AdditionalChatContainer.State) {
        logger.log(TAG, "Additional state: ${state.name}")
        binding.additionalWidgetsContainer.setState(state)
    }

    /**
     * setChatClosed updates chatClosed before calling this, so the CLOSED request here passes the
     * guard in setInputState.
     */
    private fun applyClosedState(closed: Boolean) {
        if (closed) {
            setInputState(HcInputView.InputState.CLOSED)
            context.hideKeyboard()
            binding.underKeyboardAdditionalWidgetsContainer.hide()
        } else {
            // Reopening always returns to INPUT_ONLY, whatever the attachments flag is.
            setInputState(HcInputView.InputState.INPUT_ONLY)

            // A 3-point rating left over from before is hidden directly when the bot holds the
            // chat or the team is online; otherwise the offline handling runs again.
            if (binding.additionalWidgetsContainer.currentState == AdditionalChatContainer.State.RATING_3) {
                if (!botLocked && !online) {
                    updateOnlineState(false)
                } else {
                    binding.additionalWidgetsContainer.setState(AdditionalChatContainer.State.HIDDEN)
                }
            }
        }
    }

    /**
     * The ids "true" and "false" become the answer value in sendUserInput's BOOLEAN branch; the
     * localized labels become the text placeholder.
     */
    private fun buildBooleanAnswers(): List<MessageModel.AnswerVariant> {
        return listOf(
            MessageModel.AnswerVariant(
                "true",
                context.getString(R.string.hc_bot_answer_yes)
            ),
            MessageModel.AnswerVariant(
                "false",
                context.getString(R.string.hc_bot_answer_no)
            )
        )
    }

    /**
     * Shows the saved request again, or resets the input area when nothing is pending.
     */
    private fun restoreBotRequest() {
        val pendingRequest = botParameters
        if (pendingRequest != null) {
            showBotRequest(pendingRequest)
        } else {
            hideInput()
        }
    }

    /**
     * Checks on the field name come before the field type, so a field "customer.email" gets the
     * email error even if its type is URL. Other fields give null, which is passed to the listener
     * as is.
     */
    private fun getValidationError(): String? {
        val params = botParameters ?: return null
        val key = params.field

        return when {
            key == "customer.email" -> {
                context.getString(R.string.hc_error_wrong_email)
            }

            key == "customer.phone" -> {
                context.getString(R.string.hc_error_wrong_phone)
            }

            else -> when (params.fieldType) {
                MessageModel.BotParameters.FieldType.URL -> {
                    context.getString(R.string.hc_error_wrong_url)
                }

                else -> {
                    null
                }
            }
        }
    }

    /**
     * With path ["customer", "phone"] the customer's phone is preselected. Any other path passes
     * null, so an earlier preselection is replaced. Without a chatCustomer the input is left
     * untouched.
     */
    private fun prefillCustomerData(parameters: MessageModel.BotParameters) {
        val user = viewModel.chatCustomer ?: return
        val paramData = parameters.path
        val text = if (paramData?.firstOrNull() == "customer") {
            when (paramData?.getOrNull(1)) {
                "email" -> user.email
                "phone" -> user.phone
                else -> null
            }
        } else {
            null
        }
        binding.messageAreaContainer.setPreselectedText(text)
    }

    private fun hideInput() {
        logger.log(TAG, "hide input")
        binding.messageAreaContainer.resetState()
    }

    /** ------------------ Listeners impl ------------------ */

    private fun createUnderKeyboardListener(): UnderKeyboardAdditionalChatContainer.Listener {
        return object : UnderKeyboardAdditionalChatContainer.Listener {
            override fun onValueEntered(value: String) {
                val currentText = binding.messageAreaContainer.text.toString()
                // While the debug command is typed, entered values go to the view model instead of the input
                if (currentText == "/showdebug") {
                    sendMessage(value)
                } else {
                    binding.messageAreaContainer.appendText(value)
                }
            }

            override fun onCleared() {
                // Deletion is sent as a key event, so the input view removes text the same way a
                // keyboard backspace would.
                binding.messageAreaContainer.dispatchKey(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            }

            /**
             * Replaces the whole text rather than appending. For example, month 3 and day 7 give
             * "03 / 07 / " followed by the year unpadded; month is used exactly as received.
             */
            override fun onDateSelected(year: Int, month: Int, day: Int) {
                binding.messageAreaContainer.text =
                    "${String.format("%02d", month)} / " +
                            "${String.format("%02d", day)} / " +
                            "$year"
            }
        }
    }

    private fun createAdditionalContainerListener(): AdditionalChatContainer.Listener {
        return object : AdditionalChatContainer.Listener {
            override fun onRatingSelected(rating: Int) {
                viewModel.rateChat(rating)
            }
        }
    }

    private fun createInputListener(): HcInputView.Listener {
        return object : HcInputView.Listener {
            /**
             * A tapped answer reaches sendUserInput with no text, so the regex check is skipped
             * for it.
             */
            override fun onAnswerSelected(item: MessageModel.AnswerVariant) {
                sendUserInput(item = item)
            }
        }
    }

    /**
     * Goes to the view model's debug handler; nothing is posted into the chat.
     */
    private fun sendMessage(value: String) {
        viewModel.onDebugEvent(value)
    }

    /**
     * Pretty-printed Gson output of chatCustomer; a null customer serializes as "null". The id -1
     * and agent sender make it display as an agent message when delivered through DebugMessage.
     */
    private fun buildUserDataMessage(): MessageModel {
        val user = viewModel.chatCustomer
        val gson = GsonBuilder().setPrettyPrinting().create()
        val json = gson.toJson(user)

        return MessageModel().apply {
            id = -1
            messageType = MessageTypes.TEXT_AGENT
            from = MessageModel.From.AGENT
            this.text = json
            parts.add(MessagePart.Text(json))
            time = System.currentTimeMillis()
        }
    }

    /**
     * Same message shape as buildUserDataMessage; the text ends with a line break.
     */
    private fun buildVersionMessage(): MessageModel {
        val text = buildString {
            append("**Version:** 3.3.9")
            appendLine()
        }
        return MessageModel().apply {
            id = -1
            messageType = MessageTypes.TEXT_AGENT
            from = MessageModel.From.AGENT
            this.text = text
            parts.add(MessagePart.Text(text))
            time = System.currentTimeMillis()
        }
    }

    private fun clearBotParameters() {
        botParameters = null
    }

    /**
     * Removes every pending post on this handler, and the typing runnable is the only thing this
     * class posts.
     */
    private fun stopTypingEmulator() {
        handler.removeCallbacksAndMessages(null)
        botTypingEmulatorRunnable.setDelay(0L)
    }

    /**
     * Does nothing while the bot holds the chat. A ratingType of 3 picks the 3-point widget and
     * any other value (5, 10, 0) picks the 5-point one. Hiding hands over to updateOnlineState
     * with the stored online flag, which decides between HIDDEN and OFFLINE.
     */
    fun showRating(
        isVisible: Boolean,
        ratingType: Int = 3,
        isInverted: Boolean = false
    ) {
        if (botLocked) {
            logger.log(TAG, "Rating requested: $isVisible. Rating type: $ratingType. Can't show 'cause bot locked chat")
            return
        }

        if (isVisible) {
            val state = if (ratingType == 3) {
                if (isInverted) AdditionalChatContainer.State.RATING_3_INVERTED
                else AdditionalChatContainer.State.RATING_3
            } else {
                if (isInverted) AdditionalChatContainer.State.RATING_5_INVERTED
                else AdditionalChatContainer.State.RATING_5
            }
            setAdditionalState(state)
        } else {
            updateOnlineState(online)
        }
    }

    /**
     * While a 3-point rating is showing, the widget container is left alone but the toolbar still
     * updates. The offline banner is skipped once the chat is closed, and the bot-lock early
     * return skips the toolbar as well.
     */
    fun updateOnlineState(isOnline: Boolean) {
        online = isOnline
        if (botLocked) {
            logger.log(TAG, "Online changed: $isOnline. Can't show 'cause bot locked chat")
            return
        }

        if (binding.additionalWidgetsContainer.currentState != AdditionalChatContainer.State.RATING_3) {
            if (isOnline) {
                setAdditionalState(AdditionalChatContainer.State.HIDDEN)
            } else {
                if (!chatClosed) {
                    setAdditionalState(AdditionalChatContainer.State.OFFLINE)
                }
            }
        }

        binding.toolbarView.setTeamOnline(isOnline)
    }

    /**
     * departmentId is read from the view model each time the default is used, not once.
     */
    fun sendUserInput(
        text: String? = null,
        departmentId: Int? = viewModel.departmentId,
        subject: String? = null,
        uri: SUri? = null,
        item: MessageModel.AnswerVariant? = null
    ) {
        if (hasBotParameters()) {
            // Copied into a local so the smart cast survives; the field could change between
            // reads.
            val botParameters = botParameters ?: return
            // On a failed check the method returns before clearText, so the typed text stays for
            // correction and the request stays pending.
            if (text != null && !matchesInputPattern(text)) {
                listener.onErrorMessage(getValidationError())
                return
            }
            // For BOOLEAN the answer value is the variant id and the placeholder is its label;
            // other types pass the whole variant plus the typed text.
            if (botParameters.fieldType == MessageModel.BotParameters.FieldType.BOOLEAN ) {
                viewModel.answerBot(
                    botParameters,
                    value = item?.id,
                    textPlaceholder = item?.value
                )
            } else {
                viewModel.answerBot(
                    botParameters,
                    item,
                    textPlaceholder = text
                )
            }
            // After the request is cleared and the input reset, the typing ticks start and keep
            // running until the next showBotRequest or unlock stops them.
            clearBotParameters()
            hideInput()
            botTypingEmulatorRunnable.run()
        } else {
            viewModel.sendMessage(text, departmentId, subject, uri)
        }

        // Runs after both bot answers and plain messages, but never after a failed validation.
        binding.messageAreaContainer.clearText()
        binding.underKeyboardAdditionalWidgetsContainer.clearViews()
    }

    /**
     * Regex.matches needs the whole text to match: pattern "\\d+" accepts "123" but rejects "12a".
     * The pattern is compiled on every call, and a malformed pattern throws
     * PatternSyntaxException.
     */
    private fun matchesInputPattern(text: String): Boolean {
        val pattern = inputPattern ?: return true
        return Regex(pattern).matches(text)
    }

    /**
     * A null parameter falls to the else branch, giving the default multi-line,
     * sentence-capitalized text keyboard.
     */
    private fun updateInputType(parameters: MessageModel.BotParameters?) {
            val inputType = when (parameters?.fieldType) {
                MessageModel.BotParameters.FieldType.STRING -> {
                    when (parameters?.field) {
                        "customer.email" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                        "customer.phone" -> InputType.TYPE_CLASS_PHONE
                        else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    }
                }

                MessageModel.BotParameters.FieldType.URL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            }
            binding.messageAreaContainer.setInputType(inputType)
    }

    fun setInputState(state: HcInputView.InputState) {
        if (chatClosed && state != HcInputView.InputState.CLOSED) {
            logger.log(TAG, "Chat is closed. We cant change the input state: $state")
            return
        }

        logger.log(TAG, "Input state: ${state.name}")
        binding.messageAreaContainer.setState(state)
    }

    /**
     * While the bot holds the chat only the keyboard type is refreshed; the input state is left as
     * the bot request set it.
     */
    fun restoreInputState() {
        if (!botLocked) {
            if (attachmentsEnabled) {
                setInputState(HcInputView.InputState.INPUT_WITH_ATTACHMENTS)
            } else {
                setInputState(HcInputView.InputState.INPUT_ONLY)
            }
        }
        updateInputType(botParameters)
    }

    /**
     * Acts only while the bot holds the chat. It sets the input view's state directly, past the
     * closed-chat guard in setInputState, and leaves botParameters untouched.
     */
    fun clearChatBotRequest() {
        if (!botLocked) {
            logger.log(TAG, "Input state: clearChatBotRequest skipped")
            return
        }

        logger.log(TAG, "Input state: clearChatBotRequest")

        context.hideKeyboard()
        binding.additionalWidgetsContainer.setState(AdditionalChatContainer.State.NONE)
        binding.underKeyboardAdditionalWidgetsContainer.hide()
        binding.messageAreaContainer.setState(HcInputView.InputState.NONE)
    }

    /**
     * Runs on this instance's monitor. The typing ticks stop first because an incoming request
     * means the bot has stopped typing.
     */
    @Synchronized
    fun showBotRequest(parameters: MessageModel.BotParameters) {
        stopTypingEmulator()

        // Saved so that a later setBotLocked(true) can show it through restoreBotRequest.
        if (!botLocked) {
            logger.log(TAG, "bot doesn't locked chat but we saved params")
            botParameters = parameters
            return
        }

        if (chatClosed) {
            logger.log(TAG, "Chat is closed. We cant show any bot things")
            return
        }

        this.botParameters = parameters

        // A blank placeholder keeps whatever hint is already showing.
        if (!parameters.placeholder.isNullOrBlank()) {
            binding.messageAreaContainer.hint = parameters.placeholder
        }

        this.inputPattern = parameters.regex

        when (parameters.fieldType) {
            MessageModel.BotParameters.FieldType.BOOLEAN,
            MessageModel.BotParameters.FieldType.COLLECTION -> {
                val variants = if (parameters.fieldType == MessageModel.BotParameters.FieldType.BOOLEAN) {
                    buildBooleanAnswers()
                } else {
                    parameters.options
                }

                context.hideKeyboard()

                // A collection with no options returns here with the request already stored, so
                // sendUserInput still treats typed text as a bot answer.
                if (variants.isNullOrEmpty()) return

                // For BOOLEAN the yes/no variants replace options, so the input view renders them
                // like any collection.
                parameters.options = variants

                binding.underKeyboardAdditionalWidgetsContainer.hide()
                binding.messageAreaContainer.showBotParametersDeferred(parameters)

            }

            MessageModel.BotParameters.FieldType.INT,
            MessageModel.BotParameters.FieldType.FLOAT,
            MessageModel.BotParameters.FieldType.DATE -> {

                context.hideKeyboard()

                binding.additionalWidgetsContainer.collapseContent()


                val inputState = HcInputView.InputState.fromFieldType(parameters.fieldType ?: return)
                setInputState(inputState)

                // Values picked in this widget come back through onValueEntered or onDateSelected
                // on the under-keyboard listener.
                binding.underKeyboardAdditionalWidgetsContainer.showInputForType(parameters.fieldType ?: return)
            }

            MessageModel.BotParameters.FieldType.STRING,
            MessageModel.BotParameters.FieldType.URL -> {
                setInputState(HcInputView.InputState.fromFieldType(parameters.fieldType ?: return))
                binding.underKeyboardAdditionalWidgetsContainer.clearViews()
                updateInputType(parameters)
                // Runs after the input type is set, so preselected email or phone text appears
                // with the matching keyboard.
                prefillCustomerData(parameters)
            }

            MessageModel.BotParameters.FieldType.BLOCK_INPUT -> {
                hideInput()
            }

            else -> {}
        }
    }

    /**
     * When locked, the saved bot request is shown again; otherwise attachments follow sdkConfig
     * rather than the stored attachmentsEnabled flag.
     */
    fun refreshInputState() {
        if (botLocked) {
            restoreBotRequest()
        } else {
            if (viewModel.sdkConfig.isAttachmentsEnabled) {
                setInputState(HcInputView.InputState.INPUT_WITH_ATTACHMENTS)
            } else {
                setInputState(HcInputView.InputState.INPUT_ONLY)
            }
        }
    }

    /**
     * Only an exact match of the whole text counts. If the listener refuses to show debug, a
     * numeric pad opens, and digits entered while the text still reads "/showdebug" go to
     * onDebugEvent through onValueEntered.
     */
    fun handleDebugCommand(text: Editable?) {
        when {
            text.toString() == "/showdebug" -> {
                if (listener.canShowDebug()) {
                    viewModel.onDebugEvent("showdebug")
                } else {
                    binding.underKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = false
                    context.hideKeyboard()
                    binding.underKeyboardAdditionalWidgetsContainer.showInputForType(MessageModel.BotParameters.FieldType.INT)
                }
            }
            text.toString() == "/hidedebug" -> {
                // Reattaches the under-keyboard container that the /showdebug path detached.
                binding.underKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = true
                viewModel.disableDebugMode()
            }
        }
    }

    fun setDebugVisible(isVisible: Boolean) {
        if (!isVisible) {
            binding.debugView.hide()
            binding.debugView.setListener(null)
        } else {
            // The numeric pad from handleDebugCommand is cleared and reattached to keyboard events
            // before the panel is shown.
            binding.underKeyboardAdditionalWidgetsContainer.clearViews()
            binding.underKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = true

            binding.debugView.show()
            binding.messageAreaContainer.collapse()

            binding.debugView.setListener(object : DebugView.Listener {
                override fun onResult(item: android.os.Bundle?) {
                    // The menu choice arrives under the Bundle key "type"; the connection-status
                    // entry triggers nothing.
                    when (item?.getString("type")) {
                        "MENU_SHOW_CONNECTION_STATUS" -> {
                        }
                        "MENU_SHOW_SDK_DATA" -> {
                            listener.onViewStateChanged(
                                MessageViewState.DebugMessage(buildVersionMessage())
                            )
                        }
                        "MENU_SHOW_USER_DATA_VALUE" -> {
                            listener.onViewStateChanged(
                                MessageViewState.DebugMessage(buildUserDataMessage())
                            )
                        }
                    }
                }
            })
        }
    }

    /**
     * Leaves the lock, closed and online flags unchanged.
     */
    fun reset() {
        clearBotParameters()
        userModel = null
        stopTypingEmulator()
    }

    /** ------------------ Get / Set ------------------ */

    fun getBinding(): FragmentHcChatBinding {
        return binding
    }

    fun getViewModel(): HcChatViewModel {
        return viewModel
    }

    fun getListener(): Listener {
        return listener
    }

    fun getUserModel(): HcUserModel? {
        return userModel
    }

    fun setUserModel(value: HcUserModel?) {
        userModel = value
    }

    fun isBotLocked(): Boolean {
        return botLocked
    }

    /**
     * Does nothing when the value is unchanged. Locking shows any request saved while unlocked.
     * Unlocking drops the request and typing ticks, restores the default input and keyboard, and
     * shows the offline banner again if needed.
     */
    fun setBotLocked(value: Boolean) {
        if (botLocked != value) {
            botLocked = value

            if (value) {
                logger.log(TAG, "Bot is locked chat")

                setAdditionalState(AdditionalChatContainer.State.HIDDEN)
                context?.let { it.hideKeyboard() }
                restoreBotRequest()

            } else {
                logger.log(TAG, "Bot is unlocked chat")

                clearBotParameters()
                userModel = null
                stopTypingEmulator()

                restoreInputState()
                updateInputType(null)
                // When the team is online the HIDDEN state set at lock time simply stays.
                if (!online) {
                    updateOnlineState(false)
                }
            }
        }
    }

    fun isChatClosed(): Boolean {
        return chatClosed
    }

    /**
     * The flag is updated before applyClosedState so the CLOSED input state passes the guard.
     */
    fun setChatClosed(value: Boolean) {
        if (chatClosed != value) {
            chatClosed = value
            applyClosedState(value)
        }
    }

    /**
     * Has no visible effect until the next restoreInputState call.
     */
    fun setAttachmentsEnabled(value: Boolean) {
        attachmentsEnabled = value
    }

    companion object {
        private const val TAG = "ChatWarden"
    }

    fun getUnderKeyboardContainerListener(): UnderKeyboardAdditionalChatContainer.Listener {
        return underKeyboardContainerListener.value
    }

    fun getAdditionalContainerListener(): AdditionalChatContainer.Listener {
        return additionalContainerListener.value
    }

    fun getMessageAreaListener(): HcInputView.Listener {
        return messageAreaListener.value
    }

    /**
     * onErrorMessage can receive null when getValidationError has no message for the field;
     * canShowDebug decides which branch /showdebug takes.
     */
    interface Listener {
        fun onViewStateChanged(viewState: MessageViewState)
        fun onErrorMessage(text: String?)
        fun onUserUpdated(user: HcUserModel?)
        fun canShowDebug(): Boolean
    }
}
