package com.synevik.library.ui.screens.chat.delegates

import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData
import com.synevik.library.ui.models.messages.MessageModel
import java.util.UUID

internal class TestMessagesDelegateImpl(
    private val mapper: NMessageToMessageItemMapper,
) : TestMessageDelegate {
    override suspend fun createTestMessage(
        text: String,
        from: MessageModel.From,
        agentId: Int?,
    ): MessageModel? {
        // Each call uses a fresh random thread id, so two test messages are not given the same
        // one.
        val nMessage = NMessage(
            threadId = UUID.randomUUID().toString(),
            userId = agentId,
            time = TimeData.current(),
            type = when (from) {
                // Any sender other than AGENT or CUSTOMER is typed "tech".
                MessageModel.From.AGENT -> "agent"
                MessageModel.From.CUSTOMER -> "customer"
                else -> "tech"
            },
        ).apply {
            markdownText = text
        }
        // The result is whatever the mapper returns for this NMessage, which may be null.
        return mapper.map(nMessage)
    }
}
