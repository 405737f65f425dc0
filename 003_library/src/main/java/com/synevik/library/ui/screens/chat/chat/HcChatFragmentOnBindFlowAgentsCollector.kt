/*
 * Hands each agents list from a collected flow to the fragment's onAgentsListChanged.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.chat.HcUserModel
import kotlinx.coroutines.flow.FlowCollector

internal class HcChatFragmentOnBindFlowAgentsCollector(
    private val fragment: HcChatFragment
) : FlowCollector<List<*>> {

    override suspend fun emit(value: List<*>) {
        // Only the List type is checked at runtime; elements are cast when the fragment reads them
        // as HcUserModel.
        @Suppress("UNCHECKED_CAST")
        fragment.onAgentsListChanged(value as List<HcUserModel>)
    }
}
