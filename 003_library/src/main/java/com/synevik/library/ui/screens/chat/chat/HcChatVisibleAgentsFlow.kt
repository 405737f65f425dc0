/*
 * Wraps a flow of user maps. For each upstream map, collectors receive a list of its values that
 * are visible and not disabled.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.chat.HcUserModel

class HcChatVisibleAgentsFlow(private val upstream: kotlinx.coroutines.flow.Flow<Map<*, HcUserModel>>) : kotlinx.coroutines.flow.Flow<List<HcUserModel>> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<HcUserModel>>) {
        upstream.collect(com.synevik.library.ui.screens.chat.chat.HcChatVisibleAgentsCollector(collector))
    }
}
