/*
 * Ties chat-actions collection to the owner's STARTED state; the call suspends until the owner is
 * destroyed, so code after it in the same coroutine runs only then.
 */
package com.synevik.library.ui.screens.chat.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.synevik.library.ui.screens.chat.states.ChatActionsViewState
import kotlinx.coroutines.flow.Flow

internal suspend fun HcChatFragment.launchChatActionsOnLifecycle(owner: LifecycleOwner, flow: Flow<ChatActionsViewState>) {
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectChatActions(flow)
    }
}
