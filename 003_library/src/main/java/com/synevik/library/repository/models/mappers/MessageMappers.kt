package com.synevik.library.repository.models.mappers

import com.synevik.library.repository.models.mappers.messages.MessageOutModelToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.MessageSocketEditToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper

/**
 * The message mappers the chat and the sending chain share: server messages, messages being sent
 * (shown before the server has them) and edits from the socket.
 */
internal class MessageMappers(
    val messageItemMapper: NMessageToMessageItemMapper,
    val messageConverter: MessageOutModelToMessageItemMapper,
    val messageSocketEditItemMapper: MessageSocketEditToMessageItemMapper,
) {
    val messageMapper: NMessageToMessageItemMapper
        get() = messageItemMapper

    fun messageItemOptimisticMapper(): MessageOutModelToMessageItemMapper = messageConverter
}
