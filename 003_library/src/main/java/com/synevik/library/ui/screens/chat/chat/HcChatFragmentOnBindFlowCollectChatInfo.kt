/*
 * Collects chat info into the fragment and returns only when the flow completes, which is why
 * launchChatInfoOnLifecycle runs it inside repeatOnLifecycle.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.chat.ChatData

import kotlinx.coroutines.flow.Flow

internal suspend fun HcChatFragment.collectChatInfo(flow: Flow<ChatData>) {
    flow.collect(
        HcChatFragmentOnBindFlowChatInfoCollector(this@collectChatInfo)
    )
}
