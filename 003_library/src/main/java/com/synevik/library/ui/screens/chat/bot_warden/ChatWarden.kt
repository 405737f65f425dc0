/*
 * Controls the chat's message input from one observable state that holds the lock, bot parameters,
 * rating, attachment flag and bot agent. Changes to that state are collected while the lifecycle
 * is STARTED and turned into an InputStrategy, which then drives the input view and receives the
 * answers passed to sendMessage. Setters such as setChatLock, setBotParameters, showRating,
 * setEnabled and applyChatData write to that state instead of touching views. Input state, input
 * type, the additional widgets container, the toolbar's online flag and the debug panel are
 * changed directly on the binding. While typing emulation runs, the current bot agent is re-sent
 * to the Listener on each ticker tick.
 */
package com.synevik.library.ui.screens.chat.bot_warden

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.gson.GsonBuilder
import com.synevik.library.databinding.FragmentHcChatBinding
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessageModel.AnswerVariant
import com.synevik.library.ui.models.messages.MessageModel.BotParameters
import com.synevik.library.ui.screens.chat.chat.HcChatViewModel
import com.synevik.library.ui.screens.chat.bot_warden.input_strategy.AiStrategy
import com.synevik.library.ui.screens.chat.bot_warden.input_strategy.BlockedStrategy
import com.synevik.library.ui.screens.chat.bot_warden.input_strategy.ClosedChatStrategy
import com.synevik.library.ui.screens.chat.bot_warden.input_strategy.CollectionStrategy
import com.synevik.library.ui.screens.chat.bot_warden.input_strategy.DateStrategy
import com.synevik.library.ui.screens.chat.bot_warden.input_strategy.DefaultInputStrategy
import com.synevik.library.ui.screens.chat.bot_warden.input_strategy.InputStrategy
import com.synevik.library.ui.screens.chat.bot_warden.input_strategy.PrimitiveStrategy
import com.synevik.library.ui.screens.chat.bot_warden.input_strategy.RatingStrategy
import com.synevik.library.ui.screens.chat.states.MessageViewState
import com.synevik.library.utils.extensions.hideSoftInput
import com.synevik.library.utils.extensions.tickerFlow
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.additional_chat_container.AdditionalChatContainer
import com.synevik.library.utils.views.additional_chat_container.UnderKeyboardAdditionalChatContainer
import com.synevik.library.utils.views.debug.DebugView
import com.synevik.library.utils.views.input.HcInputView
import com.synevik.library.utils.views.under_keyboard.UnderKeyboardView
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Chat helper - class, which controls the user input.
 * Unlock, lock, handle events from [UnderKeyboardAdditionalChatContainer]
 * and [AdditionalChatContainer]
 */
internal class ChatWarden(
    private val lifecycleOwner: LifecycleOwner,
    val binding: FragmentHcChatBinding,
    val viewModel: HcChatViewModel,
    val listener: Listener,
    val logger: HcLogger,
) {
    /**
     * Ticks every 500 ms; it is collected only by startEmulateTyping.
     */
    private val typingFlow = tickerFlow(500.milliseconds)
    /**
     * Single source of truth for strategy selection; every write goes through update or value
     * assignment and reaches applyBotState through the collector started in init.
     */
    private val mutableState = MutableStateFlow(BotWardenState())
    /**
     * Resolves the bot agent id into a user model through the view model; it starts eagerly in
     * lifecycleScope and holds null until the first mapped value arrives.
     */
    private val state = mutableState.map {
        viewModel.getAgent(it.botAgent)
    }.stateIn(lifecycleOwner.lifecycleScope, SharingStarted.Eagerly, null)
    /**
     * Typing-emulation coroutine; it is cancelled before any replacement, so at most one runs at a
     * time.
     */
    private var job: Job? = null
    /**
     * Mirror of the last lock passed to setChatLock; it is used only to skip repeated calls with
     * an equal value and is cleared by reset.
     */
    private var chatLock: HcChatLock? = null
    /**
     * Last value given to setEnabled; it is also copied into the state as isAttachmentsEnabled.
     */
    private var isEnabled = false

    /**
     * Collection restarts each time the owner returns to STARTED, so the current state is
     * re-applied after the screen comes back.
     */
    private fun subscribeOnStateChanged() {
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mutableState.collect { applyBotState(it) }
            }
        }
    }

    /**
     * Maps the state to a strategy: bot parameters decide by field type, and without them the lock
     * decides (Bot → blocked, Closed → rating or closed, none → default input).
     */
    private fun applyBotState(state: BotWardenState) {
        val parameters = state.botParameters

        // An AI conversation keeps its strategy when the parameters are cleared but the bot still
        // holds the lock, so the AI exchange is not replaced by BlockedStrategy.
        if (inputStrategy is AiStrategy && parameters == null && state.chatLock is HcChatLock.Bot) {
            logger.log(TAG, "Ai communication is active")
            return
        }

        logger.log(TAG, "invalidateBotStrategy, bot parameters: $parameters")

        // Runs on the current strategy before a new one is chosen, and again on it just before it
        // is replaced.
        inputStrategy?.onAttach()

        // BOOLEAN shares the collection strategy, and the four typed-text kinds share the
        // primitive one; unlisted field types fall back to default input.
        val resultStrategy = if (parameters != null) {
            when (parameters.fieldType) {
                BotParameters.FieldType.BOOLEAN,
                BotParameters.FieldType.COLLECTION -> CollectionStrategy(this, state)
                BotParameters.FieldType.DATE -> DateStrategy(this, state)
                BotParameters.FieldType.INT,
                BotParameters.FieldType.FLOAT,
                BotParameters.FieldType.STRING,
                BotParameters.FieldType.URL -> PrimitiveStrategy(this, state)
                BotParameters.FieldType.BLOCK_INPUT -> BlockedStrategy(this, state)
                BotParameters.FieldType.AI_COMMUNICATION -> AiStrategy(this, state)
                else -> DefaultInputStrategy(this, state)
            }
        } else {
            // Example: lock Closed with a rating set gives RatingStrategy, and lock Closed without
            // a rating gives ClosedChatStrategy.
            if (state.chatLock is HcChatLock.Bot) {
                BlockedStrategy(this, state)
            } else if (state.chatLock is HcChatLock.Closed) {
                if (state.rating != null) {
                    RatingStrategy(this, state)
                } else {
                    ClosedChatStrategy(this, state)
                }
            } else {
                DefaultInputStrategy(this, state)
            }
        }

        // The swap is skipped only when both the old and the new strategy are AI, so an ongoing AI
        // strategy instance survives repeated state updates.
        if (resultStrategy !is AiStrategy || inputStrategy !is AiStrategy) {
            inputStrategy?.onAttach()
            inputStrategy = resultStrategy
            inputStrategy?.onEnter()
        }
    }

    /**
     * Re-submits the stored parameters and agent through setBotParameters, or resets the input
     * area when there are none.
     */
    private fun refreshBotInput() {
        val parameters = mutableState.value.botParameters
        val integer = mutableState.value.botAgent

        if (parameters != null) {
            setBotParameters(parameters, integer)
        } else {
            hideInput()
        }
    }

    /**
     * Example: a STRING field named "customer.phone" gets the phone keyboard, while a null or
     * unknown field type gets capitalised multi-line text.
     */
    private fun applyInputType(parameters: BotParameters?) {
        val inputType = when (parameters?.fieldType) {
            BotParameters.FieldType.INT -> {
                InputType.TYPE_CLASS_NUMBER
            }
            BotParameters.FieldType.FLOAT -> {
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            BotParameters.FieldType.STRING -> {
                // Only these two exact field names change the keyboard for strings; any other
                // string field uses plain multi-line text.
                when (parameters?.field) {
                    "customer.email" -> {
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                    }
                    "customer.phone" -> {
                        InputType.TYPE_CLASS_PHONE
                    }
                    else -> {
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    }
                }
            }
            BotParameters.FieldType.URL -> {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            }
            else -> {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            }
        }

        binding.messageAreaContainer.setInputType(inputType)
    }

    /**
     * Locks on this instance, so concurrent callers cannot interleave their parameter writes and
     * log lines.
     */
    @Synchronized
    fun setBotParameters(parameters: BotParameters, botAgent: Int?) {
        mutableState.update {
            it.copy(
                botParameters = parameters,
                botAgent = botAgent,
            )
        }

        logger.log(TAG, "bot parameters was updated: $parameters")
    }

    private fun hideInput() {
        logger.log(TAG, "hide input")
        binding.messageAreaContainer.resetState()
    }

    /**
     * Current strategy; it stays null until the first state is applied.
     */
    private var inputStrategy: InputStrategy? = null

    fun getChatLock(): HcChatLock? {
        return mutableState.value.chatLock
    }

    /**
     * Bot parameters survive only when the new lock is Bot; switching to Closed or unlocking
     * clears them, so applyBotState selects from the lock alone.
     */
    fun setChatLock(value: HcChatLock?) {
        if (chatLock != value) {
            chatLock = value
            logger.log(TAG, "Bot is ${if (chatLock != null) "locked" else "unlocked"} chat. Type: $value")

            // Example: when the lock changes from Bot to Closed, botParameters becomes null, and
            // applyBotState then picks the rating or closed strategy.
            val parameters = if (value is HcChatLock.Bot) {
                mutableState.value.botParameters
            } else {
                null
            }

            mutableState.update {
                it.copy(
                    chatLock = value,
                    botParameters = parameters,
                )
            }
        }
    }

    /**
     * A chat counts as unlocked only when the state holds no lock of any kind, Closed included.
     */
    fun isChatUnlocked(): Boolean {
        return getChatLock() == null
    }

    fun canAttachFiles(): Boolean {
        return mutableState.value.isAttachmentsEnabled
    }

    /**
     * Sets or clears the rating in the state; together with a Closed lock, this leads
     * applyBotState to RatingStrategy.
     */
    fun showRating(
        isVisible: Boolean,
        ratingType: Int = 3,
        isInverted: Boolean = false,
    ) {
        // A bot lock takes precedence, so the rating request is dropped rather than queued.
        if (getChatLock() is HcChatLock.Bot) {
            logger.log(
                TAG,
                "Rating requested: $isVisible. Rating type: $ratingType. Can't show 'cause bot locked chat",
            )
            return
        }

        mutableState.update {
            it.copy(
                rating = if (isVisible) {
                    BotWardenState.Rating(
                        isVisible = true,
                        ratingType = ratingType,
                        isInverted = isInverted,
                    )
                } else {
                    null
                },
            )
        }
    }

    /**
     * Under a bot lock nothing changes, not even the toolbar's team indicator.
     */
    fun setOnline(isOnline: Boolean) {
        if (getChatLock() is HcChatLock.Bot) {
            logger.log(TAG, "Online changed: $isOnline. Can't show 'cause bot locked chat")
            return
        }

        // A visible rating is left in place; going offline in a closed chat also leaves the
        // container untouched, but going online hides it.
        if (!binding.additionalWidgetsContainer.currentState.isRating()) {
            if (isOnline) {
                setAdditionalState(AdditionalChatContainer.State.HIDDEN)
            } else if (getChatLock() !is HcChatLock.Closed) {
                setAdditionalState(AdditionalChatContainer.State.OFFLINE)
            }
        }
        binding.toolbarView.setTeamOnline(isOnline)
    }

    /**
     * Delegates to whichever strategy is current; with no strategy yet, the call does nothing.
     */
    fun sendMessage(
        text: String? = null,
        departmentId: Int? = viewModel.departmentId,
        subject: String? = null,
        uri: SUri? = null,
        item: AnswerVariant? = null,
    ) {
        inputStrategy?.onAnswer(text, departmentId, subject, uri, item)
    }

    /**
     * Once closed, the chat accepts only the CLOSED input state, so later unlock-style calls
     * cannot reopen the input.
     */
    fun setInputState(state: HcInputView.InputState) {
        if (getChatLock() is HcChatLock.Closed && state != HcInputView.InputState.CLOSED) {
            logger.log(TAG, "Chat is closed. We cant change the input state: $state")
            return
        }

        logger.log(TAG, "Input state: ${state.name}")
        binding.messageAreaContainer.setState(state)
    }

    /**
     * Reads the attachment flag from the state, which applyChatData sets from the SDK config and
     * the new-chat flag.
     */
    fun updateInput() {
        if (isChatUnlocked()) {
            if (canAttachFiles()) {
                setInputState(HcInputView.InputState.INPUT_WITH_ATTACHMENTS)
            } else {
                setInputState(HcInputView.InputState.INPUT_ONLY)
            }
        }
        // The input type is applied even when the chat is locked, using whatever bot parameters
        // are stored.
        applyInputType(mutableState.value.botParameters)
    }

    /**
     * Unlike updateInput, this reads the SDK config directly and ignores the state's attachment
     * flag.
     */
    fun invalidateInput() {
        if (getChatLock() is HcChatLock.Bot) {
            refreshBotInput()
        } else if (viewModel.sdkConfig.isAttachmentsEnabled) {
            setInputState(HcInputView.InputState.INPUT_WITH_ATTACHMENTS)
        } else {
            setInputState(HcInputView.InputState.INPUT_ONLY)
        }
    }

    /**
     * An equal state is skipped, and OFFLINE never replaces a rating view.
     */
    fun setAdditionalState(state: AdditionalChatContainer.State) {
        logger.log(TAG, "Additional state: ${state.name}")
        val currentState = binding.additionalWidgetsContainer.currentState
        if (currentState == state) {
            logger.log(TAG, "Additional state is the same. Skip")
            return
        }

        // If the rating is visible, we should not show offline state
        if (currentState.isRating() && state == AdditionalChatContainer.State.OFFLINE) {
            logger.log(TAG, "Rating is visible. Can't show offline state")
            return
        }

        binding.additionalWidgetsContainer.setState(state)
    }

    /**
     * Built once on first access, so every caller shares the same listener instance.
     */
    val underKeyboardListener by lazy { createUnderKeyboardListener() }

    private fun createUnderKeyboardListener(): UnderKeyboardAdditionalChatContainer.Listener {
        return object : UnderKeyboardAdditionalChatContainer.Listener {
            override fun onValueEntered(value: String) {
                binding.messageAreaContainer.appendText(value)
            }

            override fun onCleared() {
                // Sends a key-down DEL event so the input view removes characters as if the
                // backspace key were pressed.
                binding.messageAreaContainer.dispatchKey(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            }

            /**
             * Month and day are zero-padded to two digits; for example, month 3 and day 7 give "03
             * / 07 / " followed by the year.
             */
            override fun onDateSelected(year: Int, month: Int, day: Int) {
                binding.messageAreaContainer.text = "${String.format("%02d", month)} / ${
                    String.format(
                        "%02d",
                        day,
                    )
                } / $year"
            }
        }
    }

    /**
     * Created lazily, like the other listeners, and reused after first access.
     */
    val additionalListener by lazy { createAdditionalListener() }
    private fun createAdditionalListener(): AdditionalChatContainer.Listener {
        return object : AdditionalChatContainer.Listener {
            /**
             * After the rating is submitted, the rating is cleared from the state, which leads to
             * a new strategy being selected.
             */
            override fun onRatingSelected(rating: Int) {
                viewModel.rateChat(rating)
                showRating(false)
            }
        }
    }

    /**
     * Only an exact match of the whole text opens the debug panel; hiding it is done by calling
     * setDebugVisible(false).
     */
    fun onTextChanged(text: Editable?) {
        if ("$text" == "/showdebug") {
            setDebugVisible(true)
        }
    }

    /**
     * Showing the panel hides the under-keyboard container and the soft keyboard first, so the
     * panel is not covered.
     */
    fun setDebugVisible(isVisible: Boolean) {
        if (!isVisible) {
            binding.debugView.hide()
            binding.debugView.setListener(null)
        } else {
            // The cast assumes this binding view is an UnderKeyboardView and fails otherwise.
            binding.underKeyboardAdditionalWidgetsContainer.hide()
            (binding.underKeyboardAdditionalWidgetsContainer as UnderKeyboardView).attachedToKeyboardEvents = true
            binding.debugView.show()
            binding.messageAreaContainer.hideSoftInput()
            binding.debugView.setListener(
                object : DebugView.Listener {
                    override fun onResult(item: Bundle?) {
                        // Each menu type posts a debug message through the Listener; a null bundle
                        // or an unknown type is ignored.
                        when (item?.getString("type")) {
                            "MENU_SHOW_SDK_DATA" -> {
                                listener.onViewState(
                                    MessageViewState.DebugMessage(buildVersionMessage()),
                                )
                            }
                            "MENU_SHOW_USER_DATA_VALUE" -> {
                                listener.onViewState(
                                    MessageViewState.DebugMessage(buildUserInfoMessage()),
                                )
                            }
                            "MENU_SHOW_CONNECTION_STATUS" -> {
                                listener.onViewState(
                                    MessageViewState.DebugMessage(buildConnectionMessage()),
                                )
                            }
                        }
                    }
                },
            )
        }
    }

    /**
     * Serialises the chat customer with Gson pretty printing, so the message shows indented JSON.
     */
    private fun buildUserInfoMessage(): MessageModel {
        val model = viewModel.chatCustomer
        val json = GsonBuilder().setPrettyPrinting().create().toJson(model)
        return MessageModel.fromText(json)
    }

    /**
     * Fixed text that does not depend on runtime data.
     */
    private fun buildVersionMessage(): MessageModel {
        val content = buildString {
            append("**Version:** 3.4.5")
            append('\n')
        }
        return MessageModel.fromText(content)
    }

    private fun buildConnectionMessage(): MessageModel {
        val status = viewModel.socketStatus
        val json = GsonBuilder().setPrettyPrinting().create().toJson(status)
        return MessageModel.fromText(json)
    }

    val inputListener by lazy { createInputListener() }
    private fun createInputListener(): HcInputView.Listener {
        return object : HcInputView.Listener {
            override fun onAnswerSelected(item: AnswerVariant) {
                sendMessage(item = item)
            }
        }
    }

    /**
     * The value is written into the state, so the strategy is re-evaluated and canAttachFiles
     * reflects it.
     */
    fun setEnabled(value: Boolean) {
        isEnabled = value
        mutableState.update {
            it.copy(isAttachmentsEnabled = isEnabled)
        }
    }

    /**
     * Stops typing emulation and replaces the state with a fresh default, which the collector
     * applies as a new strategy.
     */
    fun reset() {
        stopEmulateTyping()
        chatLock = null
        mutableState.value = BotWardenState()
    }

    /**
     * The lock is set first; in the non-closed branch, setEnabled then runs a second state update.
     */
    fun applyChatData(chatData: ChatData) {
        when (chatData.status) {
            // Status 5 means the chat is closed
            5 -> {
                setChatLock(HcChatLock.Closed)
            }
            else -> {
                setChatLock(if (chatData.isLockedByBot) HcChatLock.Bot else null)
                // Attachments are allowed only when the SDK config enables them and the chat is
                // not new.
                val canMessage = viewModel.sdkConfig.isAttachmentsEnabled && !viewModel.isNewChat
                setEnabled(canMessage)
            }
        }
    }

    /**
     * Cancels any previous emulation first, so repeated calls never stack tickers.
     */
    fun startEmulateTyping() {
        job?.cancel()
        job = lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                typingFlow.collect {
                    // Pushes the latest mapped agent, which may be null, on every tick, even when
                    // it has not changed.
                    listener.onUserUpdated(state.value)
                }
            }
        }
    }

    /**
     * Safe to call repeatedly; it is also called by reset.
     */
    fun stopEmulateTyping() {
        job?.cancel()
        job = null
    }

    /**
     * Kotlin runs initializers in order of declaration, so the properties above, including
     * inputStrategy, already exist when collection starts.
     */
    init {
        subscribeOnStateChanged()
    }

    companion object {
        private const val TAG = "ChatWarden"
    }

    /**
     * Callbacks to the screen: agent updates from typing emulation and debug messages as view
     * states.
     */
    interface Listener {
        fun onMessage(message: String)
        fun onUserUpdated(userModel: HcUserModel?)
        fun onViewState(state: MessageViewState)
    }
}
