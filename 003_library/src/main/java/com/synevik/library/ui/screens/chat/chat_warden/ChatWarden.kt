/*
 * Chooses how the chat input behaves by holding one ChatWardenState in a MutableStateFlow and
 * mapping each state it observes to an InputStrategy. Public calls and the two property setters
 * change that state: loaded chat info, bot answer requests, rating requests and destroy. A
 * collector started in init runs invalidateBotStrategy for each state it receives while the
 * lifecycle is at least STARTED; that method clears the running strategy and starts the chosen
 * one. The class also sets input and additional-container view states, handles two debug commands,
 * and reports the bot agent as typing on a ticker until stopEmulateTyping or onDestroy cancels it.
 */
package com.synevik.library.ui.screens.chat.chat_warden

import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.synevik.library.databinding.FragmentHcChatBinding
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.chat.HcChatViewModel
import com.synevik.library.ui.screens.chat.chat_warden.input_strategy.AiStrategy
import com.synevik.library.ui.screens.chat.chat_warden.input_strategy.BlockedStrategy
import com.synevik.library.ui.screens.chat.chat_warden.input_strategy.ClosedChatStrategy
import com.synevik.library.ui.screens.chat.chat_warden.input_strategy.CollectionStrategy
import com.synevik.library.ui.screens.chat.chat_warden.input_strategy.DateStrategy
import com.synevik.library.ui.screens.chat.chat_warden.input_strategy.DefaultInputStrategy
import com.synevik.library.ui.screens.chat.chat_warden.input_strategy.InputStrategy
import com.synevik.library.ui.screens.chat.chat_warden.input_strategy.PrimitiveStrategy
import com.synevik.library.ui.screens.chat.chat_warden.input_strategy.RatingStrategy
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
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * All coroutines run in lifecycleOwner's lifecycleScope, and strategies are built with this
 * instance, so they can call back into its public members.
 */
internal class ChatWarden(
    val lifecycleOwner: LifecycleOwner,
    val binding: FragmentHcChatBinding,
    val viewModel: HcChatViewModel,
    val listener: Listener,
    val logger: HcLogger,
) {

    companion object {
        const val TAG = "ChatWarden"

        private const val DEBUG_SHOW_COMMAND = "/showdebug"
        private const val DEBUG_VERSION_COMMAND = "/version"
    }

    /**
     * Only collected between startEmulateTyping and stopEmulateTyping, at an interval of 500
     * milliseconds.
     */
    private val tickerFlow = tickerFlow(500.toDuration(DurationUnit.MILLISECONDS))

    /**
     * The getters of chatLock and isAttachmentsEnabled read from here, so this state, not the
     * backing fields, is what callers see.
     */
    private val _botState = MutableStateFlow(ChatWardenState())

    /**
     * Started eagerly, so the ticker reads an agent already resolved through viewModel.getAgent
     * from the stored id; it is null until the first mapping runs.
     */
    private val botAgent: StateFlow<HcUserModel?> = _botState.map {
        viewModel.getAgent(it.botAgent)
    }.stateIn(lifecycleOwner.lifecycleScope, SharingStarted.Eagerly, null)

    /**
     * Setting the value already held returns early, so no state update or log happens. Bot
     * parameters survive only when the new lock is Bot. Any other value, including null or Closed,
     * drops a pending bot question.
     */
    var chatLock: HcChatLock? = null
        set(value) {
            if (field == value) return
            field = value
            logger.d(TAG, "Bot is ${if (field != null) "locked" else "unlocked"} chat. Type: $value")
            val parameters = if (value is HcChatLock.Bot) {
                _botState.value.botParameters
            } else null
            _botState.update {
                it.copy(
                    chatLock = value,
                    botParameters = parameters
                )
            }
        }
        get() = _botState.value.chatLock

    /**
     * There is no equality check, but an equal copy does not make the StateFlow emit again.
     */
    var isAttachmentsEnabled: Boolean = false
        set(value) {
            field = value
            _botState.update {
                it.copy(isAttachmentsEnabled = value)
            }
        }
        get() = _botState.value.isAttachmentsEnabled

    val isChatUnlocked: Boolean
        get() = chatLock == null

    /**
     * The three listeners are built once, on first access, and then shared by every caller.
     */
    val additionalUnderChatContainerListener by lazy {
        createUnderKeyboardAdditionalChatContainer()
    }

    val additionalChatContainerListener by lazy {
        createAdditionalChatContainerListener()
    }

    val messageAreaListener by lazy {
        createMessageAreaListener()
    }

    /**
     * Null until the collector delivers its first state, so sendMessage does nothing before that.
     */
    private var currentStrategy: InputStrategy? = null

    private var tickerJob: Job? = null

    /**
     * Runs after the property initializers above it, so _botState and botAgent already exist when
     * the collector starts.
     */
    init {
        subscribeOnStateChanged()
    }

    interface Listener {
        fun onValidationError(message: String?)
        fun onUserTyping(userModel: HcUserModel?)
    }

    /**
     * A status of 5 leads to a Closed lock and stores whether a new chat may be created. That
     * branch leaves attachments unchanged. Otherwise attachments are enabled only when the SDK
     * config allows them and the chat is not new.
     */
    fun onChatInfoLoaded(chatData: ChatData) {
        if(chatData.status == 5) {
            chatLock = HcChatLock.Closed
            Log.d("ChatsThresholdWarden", "ClosedChatStrategy: isChatCreationAllowed ${chatData.chatCreationAllowedState}")
            _botState.update {
                it.copy(chatCreationAllowedState = chatData.chatCreationAllowedState)
            }
        } else {
            val chatLock = if (chatData.isLockedByBot) HcChatLock.Bot else null
            this.chatLock = chatLock
            isAttachmentsEnabled = viewModel.sdkConfig.isAttachmentsEnabled && !viewModel.isNewChat
        }
    }

    private fun subscribeOnStateChanged() {
        lifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return. The StateFlow then delivers
            // its current value, so a strategy is chosen again after each restart.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                _botState.collect(::invalidateBotStrategy)
            }
        }
    }

    /**
     * While the bot holds the chat, rating requests are dropped. Hiding sets rating to null, and
     * with a Closed lock this swaps RatingStrategy for ClosedChatStrategy.
     */
    fun onRatingRequested(isVisible: Boolean, ratingType: Int = 3, isInverted: Boolean = false) {
        if (chatLock is HcChatLock.Bot) {
            logger.d(TAG, "Rating requested: $isVisible. Rating type: $ratingType. Can't show 'cause bot locked chat")
            return
        }
        _botState.update {
            if (isVisible) {
                it.copy(rating = ChatWardenState.Rating(
                    isVisible = true,
                    ratingType = ratingType,
                    isInverted = isInverted,
                ))
            } else {
                it.copy(rating = null)
            }
        }
    }

    /**
     * The departmentId default is read from the view model at each call. Handling of every
     * argument is left to the current strategy.
     */
    fun sendMessage(
        text: String? = null,
        departmentId: Int? = viewModel.departmentId,
        subject: String? = null,
        uri: SUri? = null,
        item: MessageModel.AnswerVariant? = null,
    ) {
        currentStrategy?.onSend(
            text = text,
            departmentId = departmentId,
            subject = subject,
            uri = uri,
            item = item,
        )
    }

    fun setInputState(state: HcInputView.InputState) {
        // Once closed, CLOSED is the only input state allowed, so later calls cannot reopen the
        // input.
        if (chatLock is HcChatLock.Closed && state != HcInputView.InputState.CLOSED) {
            logger.d(TAG, "Chat is closed. We cant change the input state: $state")
            return
        }
        logger.d(TAG, "Input state: ${state.name}")
        binding.messageAreaContainer.setState(state)
    }

    fun showInput() {
        if (isChatUnlocked) {
            if (isAttachmentsEnabled) {
                setInputState(HcInputView.InputState.INPUT_WITH_ATTACHMENTS)
            } else {
                setInputState(HcInputView.InputState.INPUT_ONLY)
            }
        }
        // Called directly, not through the flow, because the state has not changed and the
        // collector would not run again.
        invalidateBotStrategy(_botState.value)
    }

    /**
     * Synchronized on this instance. The update is atomic, and the collector sees the new
     * parameters and agent together in one state.
     */
    @Synchronized
    fun onChatBotAnswerRequest(parameters: MessageModel.BotParameters, botAgent: Int?) {
        _botState.update {
            it.copy(
                botParameters = parameters,
                botAgent = botAgent,
            )
        }
        logger.d(TAG, "bot parameters was updated: $parameters")
    }

    private fun invalidateBotStrategy(state: ChatWardenState) {
        val parameters = state.botParameters
        // An AI conversation keeps its strategy while the bot lock holds and no new parameters
        // arrived. For example, with AiStrategy current, botParameters null and chatLock Bot, the
        // method returns. Without this check it would fall through to BlockedStrategy.
        val isAiCommunication = currentStrategy is AiStrategy &&
                parameters == null &&
                state.chatLock is HcChatLock.Bot

        if (isAiCommunication) {
            logger.d(TAG, "Ai communication is active")
            return
        }

        logger.d(TAG, "invalidateBotStrategy, bot parameters: $parameters")
        currentStrategy?.clear()

        // With parameters, the field type alone picks the strategy. COLLECTION and BOOLEAN share
        // one strategy, STRING, INT, FLOAT and URL share another, and unlisted types get the
        // default.
        val strategy = if (parameters != null) {
            when (parameters.fieldType) {
                MessageModel.BotParameters.FieldType.COLLECTION,
                MessageModel.BotParameters.FieldType.BOOLEAN,
                -> {
                    CollectionStrategy(this, state)
                }
                MessageModel.BotParameters.FieldType.STRING,
                MessageModel.BotParameters.FieldType.INT,
                MessageModel.BotParameters.FieldType.FLOAT,
                MessageModel.BotParameters.FieldType.URL,->{
                    PrimitiveStrategy(this, state)
                }
                MessageModel.BotParameters.FieldType.DATE -> {
                    DateStrategy(this, state)
                }
                MessageModel.BotParameters.FieldType.AI_COMMUNICATION -> {
                    AiStrategy(this, state)
                }
                MessageModel.BotParameters.FieldType.BLOCK_INPUT -> {
                    BlockedStrategy(this, state)
                }
                else -> DefaultInputStrategy(this, state)
            }
        } else {
            // Without parameters the lock decides. Bot blocks input. Closed shows rating when a
            // rating is pending and the closed-chat view otherwise. No lock gives default input.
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
        // When both the new and current strategies are AiStrategy, the running one is kept and the
        // newly built one is discarded without being started.
        if (strategy !is AiStrategy || currentStrategy !is AiStrategy) {
            logger.d(TAG, "New strategy: ${strategy::class.java.simpleName}")
            currentStrategy?.clear()
            currentStrategy = strategy
            currentStrategy?.onStart()
        }
    }

    /**
     * Under a bot lock, stored bot parameters are applied again. Otherwise a non-blank draft
     * re-enables send, and the input state follows the SDK config alone, since the chat is no
     * longer new.
     */
    fun onNewChatCreated() {
        if (chatLock is HcChatLock.Bot) {
            checkBotParametersStrategy()
        } else {
            val text = binding.messageAreaContainer.text
            if (!text.isNullOrBlank()) {
                binding.messageAreaContainer.setSendEnabled(true)
            }
            if (viewModel.sdkConfig.isAttachmentsEnabled) {
                setInputState(HcInputView.InputState.INPUT_WITH_ATTACHMENTS)
            } else {
                setInputState(HcInputView.InputState.INPUT_ONLY)
            }
        }
    }

    fun setAdditionalContainerState(state: AdditionalChatContainer.State) {
        logger.d(TAG, "Additional state: ${state.name}")
        // Repeating the current state is skipped, and OFFLINE may not replace a visible rating.
        val currentState = binding.hcAdditionalWidgetsContainer.currentState
        if(currentState == state) {
            logger.d(TAG, "Additional state is the same. Skip")
            return
        }
        if (currentState.isRating() && state == AdditionalChatContainer.State.OFFLINE) {
            logger.d(TAG, "Rating is visible. Can't show offline state")
            return
        }
        binding.hcAdditionalWidgetsContainer.setState(state)
    }

    fun handleDebug(
        text: Editable?,
    ) {
        // Only an exact match counts, with no trimming. A null Editable becomes the string "null"
        // and matches neither command.
        if (text.toString() == DEBUG_SHOW_COMMAND || text.toString() == DEBUG_VERSION_COMMAND) {
            viewModel.onDebugEvent(
                if(text.toString() == DEBUG_VERSION_COMMAND) "version" else "showdebug"
            )
            // The command text is cleared so it is never sent as a message.
            binding.messageAreaContainer.clearText()
            binding.hcUnderKeyboardAdditionalWidgetsContainer.clearViews()
        }
    }

    fun showDebugMenu(isVisible: Boolean) {
        if (!isVisible) {
            binding.hcDebugView.hide()
            binding.hcDebugView.setListener(null)
        } else {
            // Widgets under the keyboard are cleared before the debug view attaches to keyboard
            // events and takes focus. Results print the "type" string from the returned Bundle,
            // and a missing key is ignored.
            binding.hcUnderKeyboardAdditionalWidgetsContainer.clearViews()
            binding.hcUnderKeyboardAdditionalWidgetsContainer.attachedToKeyboardEvents = true
            binding.hcDebugView.show()
            binding.messageAreaContainer.focusAndShowKeyboard()
            binding.hcDebugView.setListener(object : DebugView.Listener {
                override fun onResult(item: Bundle?) {
                    item?.getString("type")?.let { viewModel.printDebugMessage(it) }
                }
            })
        }
    }

    /**
     * Re-submitting the same parameters and agent leaves the state equal, so the StateFlow does
     * not emit. That is why invalidateBotStrategy is called explicitly afterwards.
     */
    private fun checkBotParametersStrategy() {
        val parameters = _botState.value.botParameters
        val botAgent = _botState.value.botAgent

        if (parameters != null) {
            onChatBotAnswerRequest(
                parameters = parameters,
                botAgent = botAgent,
            )
            invalidateBotStrategy(_botState.value)
        } else {
            // A bot lock with no pending question leaves nothing to answer, so the input is reset.
            hideInput()
        }
    }

    private fun hideInput() {
        logger.d(TAG, "hide input")
        binding.messageAreaContainer.resetState()
    }

    private fun createUnderKeyboardAdditionalChatContainer() =
        object : UnderKeyboardAdditionalChatContainer.Listener {
            override fun onValueEntered(value: String) {
                binding.messageAreaContainer.appendText(value)
            }

            override fun onCleared() {
                // Action 0 is ACTION_DOWN, so the input view receives one delete keypress, as from
                // the soft keyboard.
                binding.messageAreaContainer.dispatchKey(KeyEvent(0, KeyEvent.KEYCODE_DEL))
            }

            override fun onDateSelected(year: Int, month: Int, day: Int) {
                // Writes month, day, then year, with month and day padded to two digits. For
                // example, month 3 and day 7 give "03 / 07 / " followed by the year.
                binding.messageAreaContainer.text = "${String.format("%02d", month)} / ${String.format("%02d", day)} / $year"
            }
        }

    private fun createAdditionalChatContainerListener() =
        object : AdditionalChatContainer.Listener {
            override fun onRatingSelected(rating: Int) {
                // The rating is sent before the rating state is hidden, which may switch a closed
                // chat to ClosedChatStrategy.
                viewModel.rateChat(rating)
                onRatingRequested(isVisible = false)
            }
        }

    private fun createMessageAreaListener() =
        object : HcInputView.Listener {
            override fun onAnswerSelected(
                item: MessageModel.AnswerVariant,
            ) {
                sendMessage(item = item)
            }
        }

    fun onDestroy() {
        stopEmulateTyping()
        // Typing stops first, then the state returns to defaults, dropping any lock, parameters,
        // agent and rating.
        _botState.value = ChatWardenState()
        Log.d("ChatsThresholdWarden", "ChatWarden onDestroy")
    }

    fun startEmulateTyping() {
        // A running ticker is cancelled first, so at most one typing job exists. Each tick reports
        // the current agent, which may be null.
        tickerJob?.cancel()
        tickerJob = lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                tickerFlow.collect {
                    listener.onUserTyping(botAgent.value)
                }
            }
        }
    }

    fun stopEmulateTyping() {
        // The job is cleared so a later cancel has nothing to act on.
        tickerJob?.cancel()
        tickerJob = null
    }
}
