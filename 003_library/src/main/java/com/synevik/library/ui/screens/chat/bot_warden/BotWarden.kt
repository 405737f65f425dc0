/*
 * Coordinates the chat input area, the widget containers above and below the keyboard, and the
 * toolbar's online indicator while a bot drives the conversation by asking for typed answers.
 * Every bot request, rating request and agent change is written as a copy into one state flow.
 * After the bot locks the chat, a lifecycle-bound collector replays (new, previous) pairs of that
 * state into onStateChanged, which switches the input between free text, pickers and option lists.
 * Answers go back through sendMessage, which checks them against the request's regex, clears the
 * request and simulates bot typing until the next request arrives. Chat-closed, team-online and
 * attachment flags are separate fields that gate which input and banner states may be shown.
 */
package com.synevik.library.ui.screens.chat.bot_warden

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.util.Log
import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.gson.GsonBuilder
import com.synevik.library.R
import com.synevik.library.databinding.FragmentHcChatBinding
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.chat.HcChatViewModel
import com.synevik.library.ui.screens.chat.states.MessageViewState
import com.synevik.library.utils.extensions.hideKeyboard
import com.synevik.library.utils.extensions.tickerFlow
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.additional_chat_container.AdditionalChatContainer
import com.synevik.library.utils.views.additional_chat_container.UnderKeyboardAdditionalChatContainer
import com.synevik.library.utils.views.debug.DebugView
import com.synevik.library.utils.views.input.HcInputView
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.runningFold
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Holds no views of its own and only drives the binding it is given; its coroutines run in the
 * owner's lifecycleScope, so they end when that lifecycle is destroyed.
 */
internal class BotWarden(
    private val lifecycleOwner: LifecycleOwner,
    val binding: FragmentHcChatBinding,
    val viewModel: HcChatViewModel,
    val listener: Listener,
    private val logger: HcLogger
) {

    /**
     * Callbacks to the hosting screen: messages to insert, validation errors, typing ticks, and a
     * debug-mode query used when "/showdebug" is handled.
     */
    interface Listener {
        fun onMessage(state : MessageViewState)
        fun onValidationError(message: String?)
        fun onTypingUpdate(userModel: HcUserModel?)
        fun isDebugMode(): Boolean
    }

    /**
     * Single source of truth for bot request, rating, agent and lock state; each change is a copy,
     * so readers always see a whole snapshot.
     */
    private val botState = MutableStateFlow(BotWardenState())

    // Pairs of (new state, previous state)
    private val botStateHistory = botState
        .runningFold(Pair(BotWardenState(), BotWardenState())) { accumulator, value ->
            Pair(value, accumulator.first)
        }.stateIn(lifecycleOwner.lifecycleScope, SharingStarted.Lazily, Pair(BotWardenState(), BotWardenState()))
    /**
     * Resolves the current bot agent into a user model for typing updates; it starts at once with
     * null and updates on each state change, including ones that do not touch botAgent.
     */
    private val userModel = botState
        .map { viewModel.getAgent(it.botAgent) }
        .stateIn(lifecycleOwner.lifecycleScope, SharingStarted.Eagerly, null)

    /**
     * Ticks every 500 ms while bot typing is simulated.
     */
    private val typingTicks = tickerFlow(500.toDuration(DurationUnit.MILLISECONDS))

    private var typingJob: Job? = null
    private var stateJob: Job? = null
    /**
     * Local copy of the lock flag, compared in setBotLockedChat so that work only runs on a real
     * change; isBotLocked reads the flag stored in botState instead.
     */
    private var isBotLockedChat = false
    private var chatClosed = false
    internal val isBotLocked: Boolean
        get() = botState.value.isBotLockedChat
    internal val isChatClosed: Boolean
        get() = chatClosed

    /**
     * Read only by restoreInputState to choose between the input modes with and without
     * attachments.
     */
    private var attachmentsEnabled = false
    /**
     * Last value passed to setTeamOnline; it is kept even while the bot locks the chat so the
     * banner can be rebuilt later.
     */
    private var teamOnline = false

    private val context: Context
        get() = binding.root.context

    /**
     * Field names are checked before field type, so a "customer.email" field gets the email error
     * whatever its type; returns null when no request is pending or nothing matches.
     */
    private val validationErrorMessage: String?
        get() {
            val botParameters = botState.value.botParameters
            return when {
                botParameters == null -> {
                    null
                }
                botParameters.field == "customer.email" -> {
                    context.getString(R.string.hc_error_wrong_email)
                }
                botParameters.field == "customer.phone" -> {
                    context.getString(R.string.hc_error_wrong_phone)
                }
                botParameters.fieldType == MessageModel.BotParameters.FieldType.URL -> {
                    context.getString(R.string.hc_error_wrong_url)
                }
                else -> null
            }
        }

    /**
     * Each listener is built on its first getter call and then reused, so every caller gets the
     * same instance.
     */
    private val underKeyboardListener = lazy {
        object : UnderKeyboardAdditionalChatContainer.Listener {
            override fun onValueEntered(value: String) {
                // After "/showdebug" outside debug mode, the number picked under the keyboard is
                // sent as its own message instead of being typed into the field.
                if (binding.messageAreaContainer.text.toString() == "/showdebug") {
                    sendText(value)
                } else {
                    binding.messageAreaContainer.appendText(value)
                }
            }

            override fun onCleared() {
                // Sends one backspace key press, so clearing removes only the last character.
                binding.messageAreaContainer.dispatchKey(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            }

            override fun onDateSelected(year: Int, month: Int, day: Int) {
                // Zero-pads month and day, giving "03 / 07 / " followed by the year for month 3
                // and day 7.
                binding.messageAreaContainer.text =
                    "${String.format("%02d", month)} / ${
                        String.format(
                            "%02d",
                            day
                        )
                    } / $year"
            }
        }
    }

    private val additionalChatListener = lazy {
        object : AdditionalChatContainer.Listener {

            override fun onRatingSelected(rating: Int) {
                // Hides the rating after sending it; requestRating ignores this while the bot
                // locks the chat.
                viewModel.rateChat(rating)
                requestRating(false)
            }

        }
    }

    private val messageAreaListener = lazy {
        object : HcInputView.Listener {
            override fun onAnswerSelected(item: MessageModel.AnswerVariant) {
                // Passing a null text skips the regex check in sendMessage, since a picked option
                // needs no validation.
                sendMessage(text = null, item = item)
            }
        }
    }

    fun getUnderKeyboardListener(): UnderKeyboardAdditionalChatContainer.Listener =
        underKeyboardListener.value

    fun getAdditionalChatListener(): AdditionalChatContainer.Listener =
        additionalChatListener.value

    fun getMessageAreaListener(): HcInputView.Listener = messageAreaListener.value

    /**
     * Changing the agent also recomputes userModel through its map.
     */
    fun setAgentId(agentId: Int?) {
        botState.value = botState.value.copy(
            botAgent = agentId
        )
    }

    /**
     * Stores the rating in botState; it only reaches the screen through onStateChanged, so nothing
     * shows until the state collector is running.
     */
    fun requestRating(
        isVisible: Boolean,
        ratingType: Int = 3,
        isInverted: Boolean = false
    ) {
        if (isBotLocked) {
            logger.debug(
                TAG,
                "Rating requested: $isVisible. Rating type: $ratingType. Can't show 'cause bot locked chat"
            )
        } else {
            botState.value = botState.value.copy(
                rating = BotWardenState.Rating(
                    isVisible,
                    ratingType,
                    isInverted
                )
            )
        }
    }

    fun setTeamOnline(isOnline: Boolean) {
        teamOnline = isOnline
        if (isBotLocked) {
            logger.debug(
                TAG,
                "Online changed: $isOnline. Can't show 'cause bot locked chat"
            )
        } else {
            // A visible 3-point rating is left alone; otherwise online hides the banner and
            // offline shows the offline banner, unless the chat is closed.
            if (binding.additionalWidgetsContainer.currentState != AdditionalChatContainer.State.RATING_3) {
                if (isOnline) {
                    setAdditionalState(AdditionalChatContainer.State.HIDDEN)
                } else {
                    if (!isChatClosed) setAdditionalState(AdditionalChatContainer.State.OFFLINE)
                }
            }
            binding.toolbarView.setTeamOnline(isOnline)
        }
    }

    /**
     * The departmentId default is read from the view model on each call, not once.
     */
    fun sendMessage(
        text: String? = null,
        departmentId: Int? = viewModel.departmentId,
        subject: String? = null,
        uri: SUri? = null,
        item: MessageModel.AnswerVariant? = null
    ) {
        // A pending bot request turns the text into an answer to it; without one the text goes out
        // as an ordinary message.
        if (botState.value.hasBotParameters()) {
            val params = botState.value.botParameters ?: return
            if (text == null || isValidInput(text)) {
                // Boolean answers send the option id as value and its label as display text, so
                // tapping the "Yes" variant sends "true" with the localized yes label and no item.
                if (params.fieldType == MessageModel.BotParameters.FieldType.BOOLEAN) {
                    val value = item?.id
                    val label = item?.value
                    viewModel.answerBot(params, null, textPlaceholder = label, value = value)
                } else {
                    viewModel.answerBot(params, item, textPlaceholder = text)
                }
                // Clearing the request lets the state collector see the locked-to-unlocked
                // transition and restore free input.
                botState.value = botState.value.copy(botParameters = null)
                binding.messageAreaContainer.clearText()

                hideInput()
                // Typing ticks run from here until setBotParameters, reset or an unlock stops
                // them.
                startEmulateTyping()
            } else {
                // Leaves the typed text in place so the user can correct it.
                listener.onValidationError(validationErrorMessage)
                return
            }
        } else {
            viewModel.sendMessage(text, departmentId, subject, uri)
        }
        binding.messageAreaContainer.clearText()
        binding.underKeyboardAdditionalWidgetsContainer.clearViews()
    }

    fun setInputState(state: HcInputView.InputState) {
        // Once the chat is closed only CLOSED is applied; any other request is just logged.
        when {
            (isChatClosed && state != HcInputView.InputState.CLOSED) -> {
                logger.debug(TAG, "Chat is closed. We cant change the input state: $state")
            }
            else -> {
                logger.debug(TAG, "Input state: ${state.name}")
                binding.messageAreaContainer.setState(state)
            }
        }
    }

    fun restoreInputState() {
        if (!isBotLocked) {
            if (attachmentsEnabled) {
                setInputState(HcInputView.InputState.INPUT_WITH_ATTACHMENTS)
            } else {
                setInputState(HcInputView.InputState.INPUT_ONLY)
            }
        }
        // Runs even when the bot locks the chat, so the keyboard type always follows the pending
        // request, or plain text when there is none.
        applyInputType(botState.value.botParameters)
    }

    fun clearBotRequest() {
        // Only a bot-locked chat has a bot request to clear; otherwise nothing changes.
        if (!isBotLocked) {
            logger.debug(TAG, "Input state: clearChatBotRequest skipped")
            return
        }
        logger.debug(TAG, "Input state: clearChatBotRequest")
        context.hideKeyboard()
        binding.additionalWidgetsContainer.setState(AdditionalChatContainer.State.NONE)
        // Reattaches the under-keyboard container to keyboard events before hiding it, reversing
        // the detach done for pickers and option lists.
        binding.underKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = true
        binding.underKeyboardAdditionalWidgetsContainer.hide()
        binding.messageAreaContainer.setState(HcInputView.InputState.NONE)
    }

    /**
     * Stops simulated typing as soon as a new request arrives and stores it; showing the request
     * is left to the state collector.
     */
    @Synchronized
    fun setBotParameters(botParameters: MessageModel.BotParameters) {
        this.stopEmulateTyping()
        botState.value = botState.value.copy(botParameters = botParameters)
        if (isBotLocked.not()) {
            logger.debug(TAG, "bot doesn't locked chat but we saved params")
            return
        }
        if (isChatClosed) {
            logger.debug(TAG, "Chat is closed. We cant show any bot things")
            return
        }
    }

    fun refreshInput() {
        if (isBotLocked) {
            restoreBotInput()
        } else if (isChatClosed) {
            this.setInputState(HcInputView.InputState.INPUT_WITH_ATTACHMENTS)
        } else {
            this.setInputState(HcInputView.InputState.INPUT_ONLY)
        }
    }

    fun handleDebugCommand(text: Editable?) {
        // Outside debug mode "/showdebug" opens a number input under the keyboard, and the value
        // picked there is sent through the under-keyboard listener.
        if (text.toString() == "/showdebug") {
            if (listener.isDebugMode()) {
                viewModel.onDebugEvent("showdebug")
            } else {
                binding.underKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = false
                context.hideKeyboard()
                binding.underKeyboardAdditionalWidgetsContainer.showInputForType(MessageModel.BotParameters.FieldType.INT)
            }
        } else if (text.toString() == "/hidedebug") {
            // Reattaches the under-keyboard container that "/showdebug" detached.
            binding.underKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = true
            viewModel.disableDebugMode()
        }
    }

    fun setDebugVisible(isVisible: Boolean) {
        if (!isVisible) {
            binding.debugView.hide()
            binding.debugView.setListener(null)
        } else {
            binding.underKeyboardAdditionalWidgetsContainer.clearViews()
            binding.underKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = true
            binding.debugView.show()
            binding.messageAreaContainer.focusAndShowKeyboard()
            // The menu choice arrives in the Bundle under "type"; unknown or missing types do
            // nothing.
            binding.debugView.setListener(object : DebugView.Listener {
                override fun onResult(item: Bundle?) {
                    when (item?.getString("type")) {
                        "MENU_SHOW_CONNECTION_STATUS" -> {

                        }
                        "MENU_SHOW_SDK_DATA" -> {
                            listener.onMessage(
                                MessageViewState.DebugMessage(buildSdkDataMessage())
                            )
                        }
                        "MENU_SHOW_USER_DATA_VALUE" -> {
                            listener.onMessage(
                                MessageViewState.DebugMessage(buildUserDataMessage())
                            )
                        }
                    }
                }
            })
        }
    }

    private fun buildUserDataMessage(): MessageModel {
        // Pretty-printed JSON of the current customer; Gson writes "null" when there is no
        // customer.
        val prettyJson = GsonBuilder().setPrettyPrinting().create()
            .toJson(viewModel.chatCustomer)
        return MessageModel.create(prettyJson)
    }

    private fun buildSdkDataMessage(): MessageModel {
        val builder = StringBuilder()
        builder.append("**Version:** 3.4.0").append('\n')

        return MessageModel.create(builder.toString())
    }

    /**
     * Returns botState to a fresh snapshot and resets the local lock flag, so a later
     * setBotLockedChat(true) counts as a change again.
     */
    fun reset() {
        isBotLockedChat = false
        botState.value = BotWardenState(false)
        stopEmulateTyping()
    }

    fun setChatClosed(value: Boolean) {
        // Only acts on a real change, so repeated calls with the same value do nothing.
        if (chatClosed != value) {
            chatClosed = value

            if (chatClosed) {
                // CLOSED is set before chatClosed blocks other input states, and the keyboard and
                // under-keyboard widgets are hidden with it.
                setInputState(HcInputView.InputState.CLOSED)
                context.hideKeyboard()
                binding.underKeyboardAdditionalWidgetsContainer.hide()
            } else {
                setInputState(HcInputView.InputState.INPUT_ONLY)
                // On reopening only a visible 3-point rating banner is revisited; every other
                // banner stays as it was.
                when(binding.additionalWidgetsContainer.currentState) {
                    AdditionalChatContainer.State.RATING_3 -> {
                        if (!isBotLocked && !teamOnline) {
                            setTeamOnline(false)
                        } else {
                            binding.additionalWidgetsContainer.setState(AdditionalChatContainer.State.HIDDEN)
                        }
                    }
                    else -> {
                        /* skip */
                    }
                }


            }
        }
    }

    fun setAttachmentsEnabled(value: Boolean) {
        this.attachmentsEnabled = value
    }

    fun setBotLockedChat(value: Boolean) {
        // Acts only on a change: locking starts the state collector, unlocking stops simulated
        // typing, and then the new value is written into botState.
        if (isBotLockedChat != value) {
            isBotLockedChat = value
            logger.debug(TAG, "Bot is locked chat: isBotLockedChat = $isBotLocked")

            if (isBotLockedChat) {
                subscribeToState()
            } else {
                stopEmulateTyping()
            }

            botState.value = botState.value.copy(
                isBotLockedChat = value
            )
        }
    }


    private fun subscribeToState() {
        // Cancels any earlier collector so only one of them drives the UI.
        stateJob?.cancel()
        stateJob = lifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return; because the history is a
            // StateFlow, a restart replays the latest (new, previous) pair into onStateChanged.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                botStateHistory.collect { (newState, oldState) ->
                    onStateChanged(oldState, newState)
                }
            }
        }
    }

    private fun onStateChanged(oldState: BotWardenState, newState: BotWardenState) {
        // Request just answered or cleared: restores free input and plain text keyboard, re-shows
        // the offline banner if the team is offline, and skips the rating and request steps below.
        if (oldState.hasBotParameters() && !newState.hasBotParameters()) {
            logger.debug(TAG, "Bot is unlocked chat")
            restoreInputState()
            applyInputType(null)
            if (!teamOnline) setTeamOnline(false)
            return
        }
        // Request just arrived: hides banners and the keyboard, then re-applies the request
        // through restoreBotInput.
        if (newState.hasBotParameters() && !oldState.hasBotParameters()) {
            logger.debug(TAG, "Bot is locked chat")
            setAdditionalState(AdditionalChatContainer.State.HIDDEN)
            context.hideKeyboard()
            restoreBotInput()
        }

        // Rating and request are re-applied on every emission, not only when they change.
        newState.rating?.apply {
            applyRating(
                isVisible,
                ratingType,
                isInverted
            )
        }
        newState.botParameters?.apply {
            applyBotParameters(this)
        }
    }

    private fun applyRating(
        isVisible: Boolean,
        ratingType: Int,
        isInverted: Boolean
    ) {
        if (isVisible) {
            // Type 3 picks a 3-point rating and any other value picks the 5-point one, each with
            // an inverted variant.
            val state: AdditionalChatContainer.State = if (ratingType == 3) {
                if (isInverted) AdditionalChatContainer.State.RATING_3_INVERTED
                else AdditionalChatContainer.State.RATING_3
            } else {
                if (isInverted) AdditionalChatContainer.State.RATING_5_INVERTED
                else AdditionalChatContainer.State.RATING_5
            }
            setAdditionalState(state)
        } else {
            // Hiding the rating rebuilds the banner from the last team-online value.
            setTeamOnline(teamOnline)
        }
    }

    private fun applyBotParameters(botParameters: MessageModel.BotParameters) {
        // Blank or missing hints keep the current hint.
        botParameters.hint?.takeIf { it.isNotBlank() }?.run {
            binding.messageAreaContainer.hint = this
        }
        when (val type = botParameters.fieldType) {
            MessageModel.BotParameters.FieldType.BOOLEAN,
            MessageModel.BotParameters.FieldType.COLLECTION -> {
                val options = if (type == MessageModel.BotParameters.FieldType.BOOLEAN) {
                    createYesNoVariants()
                } else {
                    botParameters.options
                }
                // Option and picker inputs detach the under-keyboard container from keyboard
                // events and hide the keyboard before showing their widgets.
                binding.underKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = false
                context.hideKeyboard()

                // With no options the request shows nothing, although the keyboard is already
                // hidden.
                if (options.isNullOrEmpty()) return

                // Writes the generated yes/no variants back into the request object, so the input
                // view receives them with it.
                botParameters.options = options

                binding.underKeyboardAdditionalWidgetsContainer.hide()
                binding.messageAreaContainer.showBotParametersDeferred(botParameters)
            }
            MessageModel.BotParameters.FieldType.DATE -> {
                binding.underKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = false
                context.hideKeyboard()
                binding.additionalWidgetsContainer.collapseContent()
                setInputState(HcInputView.InputState.fromFieldType(type))
                binding.underKeyboardAdditionalWidgetsContainer.showInputForType(type)
            }
            MessageModel.BotParameters.FieldType.INT,
            MessageModel.BotParameters.FieldType.FLOAT,
            MessageModel.BotParameters.FieldType.STRING,
            MessageModel.BotParameters.FieldType.URL -> {
                setInputState(HcInputView.InputState.fromFieldType(type))
                binding.underKeyboardAdditionalWidgetsContainer.clearViews()
                applyInputType(botParameters)
                fillPreselectedText(botParameters)
            }
            // Block-input requests leave no way to answer; other field types change nothing here.
            MessageModel.BotParameters.FieldType.BLOCK_INPUT -> {
                hideInput()
            }
            else -> {}
        }
    }

    /**
     * Skips a repeat of the current state and never lets the offline banner replace a visible
     * rating.
     */
    private fun setAdditionalState(state: AdditionalChatContainer.State) {
        logger.debug(TAG, "Additional state: ${state.name}")
        val currState = binding.additionalWidgetsContainer.currentState
        when {
            currState == state -> logger.debug(TAG, "Additional state is the same. Skip")
            currState.isRating() && state == AdditionalChatContainer.State.OFFLINE -> {
                logger.debug(
                    TAG, "Rating is visible. Can't show offline state"
                )
            }
            else -> binding.additionalWidgetsContainer.setState(state)
        }
    }

    private fun startEmulateTyping() {
        // Cancels an earlier typing job so ticks never come from two collectors at once.
        typingJob?.cancel()
        typingJob = lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                typingTicks.collect {
                    Log.d(TAG, "Typing bot")
                    // Sends whatever agent is resolved at that tick, which may be null.
                    listener.onTypingUpdate(userModel.value)
                }
            }
        }
    }

    private fun stopEmulateTyping() {
        typingJob?.cancel()
        typingJob = null
    }

    /**
     * Ids "true" and "false" become the answer values in sendMessage's boolean branch.
     */
    private fun createYesNoVariants(): List<MessageModel.AnswerVariant> = listOf(
        MessageModel.AnswerVariant("true", context.getString(R.string.hc_bot_answer_yes)),
        MessageModel.AnswerVariant("false", context.getString(R.string.hc_bot_answer_no))
    )

    private fun restoreBotInput() {
        // Re-sending the stored request stops typing and writes it back into botState; with no
        // request the input is hidden.
        val botParameters = botState.value.botParameters

        if (botParameters != null) {
            setBotParameters(botParameters)
        } else {
            hideInput()
        }

    }

    private fun isValidInput(text: String): Boolean {
        val regex = botState.value.botParameters?.regex
        if (regex != null) {
            // matches needs the whole text to fit, so a regex of \d+ rejects "12a"; the pattern is
            // compiled on each call and a malformed one throws.
            return text.matches(Regex(regex))
        }

        return true
    }

    private fun hideInput() {
        logger.debug(TAG, "hide input")
        binding.messageAreaContainer.resetState()
    }

    private fun fillPreselectedText(parameters: MessageModel.BotParameters) {
        val currentUser = viewModel.chatCustomer ?: return

        // Only paths starting with "customer" prefill: ["customer", "email"] gives the customer's
        // email, and any other path sets null.
        val preselectedText: String? = if (parameters.path.firstOrNull() == "customer") {
            when (parameters.path.getOrNull(1)) {
                "email" -> currentUser.email
                "phone" -> currentUser.phone
                else -> null
            }
        } else {
            null
        }

        binding.messageAreaContainer.setPreselectedText(preselectedText)
    }

    private fun applyInputType(parameters: MessageModel.BotParameters?) {
        // Keyboard type for the request: numbers for INT, decimal numbers for FLOAT, email or
        // phone keyboards for those customer fields, URI for URL, and sentence-capitalized
        // multi-line text otherwise, including when there is no request.
        val type = when (parameters?.fieldType) {
            MessageModel.BotParameters.FieldType.INT -> {
                InputType.TYPE_CLASS_NUMBER
            }
            MessageModel.BotParameters.FieldType.FLOAT -> {
                InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
            }
            MessageModel.BotParameters.FieldType.STRING -> {
                when (parameters?.field) {
                    "customer.email" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                    "customer.phone" -> InputType.TYPE_CLASS_PHONE
                    else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                }
            }
            MessageModel.BotParameters.FieldType.URL -> {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            }
            else -> {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            }
        }
        binding.messageAreaContainer.setInputType(type)
    }

    private fun sendText(value: String) {
        // Sends directly through the view model, bypassing bot validation and the widget clearing
        // done in sendMessage.
        viewModel.sendMessage(text = value)
    }

    companion object {
        /**
         * Shared tag for the logger calls and the typing Log.d output.
         */
        private const val TAG = "ChatWarden"
    }
}
