/*
 * Collects the agents flow on the caller's coroutine and suspends until the flow completes or the
 * coroutine is cancelled.
 */
package com.synevik.library.ui.screens.chat.chat

import kotlinx.coroutines.flow.Flow

internal suspend fun HcChatFragment.collectAgents(flow: Flow<List<*>>) {
    flow.collect(
        HcChatFragmentOnBindFlowAgentsCollector(this@collectAgents)
    )
}
