package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.chat.HcUserModel

/**
 * Map keys are dropped; list order follows the map's value order, and an empty result is still
 * emitted.
 */
class HcChatVisibleAgentsCollector(private val collector: kotlinx.coroutines.flow.FlowCollector<List<HcUserModel>>) : kotlinx.coroutines.flow.FlowCollector<Map<*, HcUserModel>> {
    override suspend fun emit(value: Map<*, HcUserModel>) {
        // Only agents that are visible and not disabled are passed on
        collector.emit(value.values.toList().filter {it.isVisible && !it.isDisabled})
    }
}
