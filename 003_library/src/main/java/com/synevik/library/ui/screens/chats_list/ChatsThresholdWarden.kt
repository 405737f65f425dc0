package com.synevik.library.ui.screens.chats_list

import android.os.Handler
import android.os.Looper
import com.synevik.library.ui.models.chat.ChatCreationThreshold
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Says whether the customer may create another chat. The listener works out the creation threshold
 * from the chats' creation times; while a delay is left the state is NotAllowed with that delay, and
 * it turns Allowed once the delay has passed. With no chats known, creation is allowed.
 */
internal class ChatsThresholdWarden(
    private val listener: Listener,
    private val logger: HcLogger
) {

    interface Listener {
        fun getChatsCreationThreshold(
            lastChatCreation: Long,
            customerChatsCreationTime: List<Long>
        ): ChatCreationThreshold
    }

    private val handler = Handler(Looper.getMainLooper())

    private val _chatCreationAllowedState =
        MutableStateFlow<ChatCreationAllowedState>(ChatCreationAllowedState.Unknown)
    val chatCreationAllowedState: StateFlow<ChatCreationAllowedState> = _chatCreationAllowedState.asStateFlow()

    init {
        onChatsCountChanged(-1L, emptyList())
    }

    fun onChatsCountChanged(lastChatCreationTime: Long, customerChatsCreationTime: List<Long>) {
        handler.removeCallbacksAndMessages(null)
        val delay = listener.getChatsCreationThreshold(lastChatCreationTime, customerChatsCreationTime)
            .creationDelayMillis
        if (delay > 0) {
            logger.debug(TAG, "chat creation blocked for ${delay / 1000}s")
            _chatCreationAllowedState.value = ChatCreationAllowedState.NotAllowed(delay)
            handler.postDelayed({ _chatCreationAllowedState.value = ChatCreationAllowedState.Allowed }, delay)
        } else {
            _chatCreationAllowedState.value = ChatCreationAllowedState.Allowed
        }
    }

    companion object {
        private const val TAG = "ChatsThresholdWarden"
    }
}
