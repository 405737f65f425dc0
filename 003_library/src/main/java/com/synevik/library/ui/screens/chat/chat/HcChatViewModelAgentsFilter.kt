/*
 * Keeps only the agents whose id is in the set of communicated agent ids.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.chat.HcUserModel

internal fun hcChatViewModelAgentsFilter(
    agents: List<HcUserModel>,
    communicatedAgents: Set<Int>
): List<HcUserModel> {
    // An empty set turns filtering off, so every agent is returned instead of none.
    if (communicatedAgents.isEmpty()) return agents

    return agents.filter {
        communicatedAgents.contains(it.id)
    }
}
