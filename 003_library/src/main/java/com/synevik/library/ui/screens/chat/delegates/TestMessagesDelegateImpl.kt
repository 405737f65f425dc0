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
        // Each call uses a fresh random cid, so two test messages are not given the same
        // one.
        val nMessage = NMessage(
            cid = UUID.randomUUID().toString(),
            agent = agentId,
            createdAt = TimeData.now(),
            from = when (from) {
                // Any sender other than AGENT or CUSTOMER is typed "tech".
                MessageModel.From.AGENT -> "agent"
                MessageModel.From.CUSTOMER -> "customer"
                else -> "tech"
            },
        ).apply {
            this.text = text
        }
        // The result is whatever the mapper returns for this NMessage, which may be null.
        return mapper.map(nMessage)
    }
}
