/*
 * Feeds message view state updates to the fragment's handler while the given lifecycle is at least
 * STARTED.
 */
package com.synevik.library.ui.screens.chat.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.synevik.library.ui.screens.chat.states.MessageViewState
import kotlinx.coroutines.flow.Flow

internal suspend fun HcChatFragment.observeMessagesState(
    lifecycleOwner: LifecycleOwner,
    messagesFlow: Flow<MessageViewState>,
) {
    // This call suspends until the lifecycle is destroyed, so the caller should run it in its own
    // coroutine.
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        messagesFlow.collect(::onMessagesStateChanged)
    }
}
