/*
 * Suspends the caller while it collects the chat-actions flow, feeding every emitted state to the
 * fragment through a new collector instance.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.screens.chat.states.ChatActionsViewState

import kotlinx.coroutines.flow.Flow

internal suspend fun HcChatFragment.collectChatActions(flow: Flow<ChatActionsViewState>) {
    flow.collect(
        HcChatFragmentOnBindFlowActionsCollector(this@collectChatActions)
    )
}
