package com.synevik.library.ui.screens.chat.chat

import kotlinx.coroutines.flow.FlowCollector

internal class HcChatFragmentOnBindFlowAgentsCollector(
    private val fragment: HcChatFragment
) : FlowCollector<List<*>> {

    /**
     * The list is passed on as received, with no filtering.
     */
    override suspend fun emit(value: List<*>) {
        fragment.onAgentsListChanged(value)
    }
}
