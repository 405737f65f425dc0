/*
 * Passes each ChatData emitted by a collected flow to the fragment's onChatInfoLoaded, suspending
 * emission until that call returns.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.chat.ChatData

import kotlinx.coroutines.flow.FlowCollector

internal class HcChatFragmentOnBindFlowChatInfoCollector(
    private val fragment: HcChatFragment
) : FlowCollector<ChatData> {

    override suspend fun emit(value: ChatData) {
        fragment.onChatInfoLoaded(value)
    }
}
