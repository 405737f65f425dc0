/*
 * Declares building one message model from text, a sender and an optional agent id.
 */
package com.synevik.library.ui.screens.chat.delegates

import com.synevik.library.ui.models.messages.MessageModel

interface TestMessageDelegate {
    /**
     * agentId defaults to -1 rather than null.
     */
    suspend fun createTestMessage(
        text: String,
        from: MessageModel.From = MessageModel.From.AGENT,
        agentId: Int? = -1,
    ): MessageModel
}
