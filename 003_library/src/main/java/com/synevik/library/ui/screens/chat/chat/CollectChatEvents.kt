/*
 * Passes each ChatViewEvent from the flow to the fragment's onChatEvent, suspending until the flow
 * completes or the caller is cancelled.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.screens.chat.states.ChatViewEvent
import kotlinx.coroutines.flow.Flow

private suspend fun collectChatEvents(flow: Flow<ChatViewEvent>, fragment: HcChatFragment) {
    flow.collect {
        fragment.onChatEvent(it)
    }
}
