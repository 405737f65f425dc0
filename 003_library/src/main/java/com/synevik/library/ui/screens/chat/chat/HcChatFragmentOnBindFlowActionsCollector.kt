/*
 * Forwards each ChatActionsViewState from a collected flow to the fragment's
 * onChatActionStateChanged, one at a time in emission order.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.screens.chat.states.ChatActionsViewState

import kotlinx.coroutines.flow.FlowCollector

internal class HcChatFragmentOnBindFlowActionsCollector(
    private val fragment: HcChatFragment
) : FlowCollector<ChatActionsViewState> {

    override suspend fun emit(value: ChatActionsViewState) {
        fragment.onChatActionStateChanged(value)
    }
}
