/*
 * Loads messages still held in the sender cache for one chat and turns them into UI message
 * models.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.messages.MessageOutModelToMessageItemMapper
import com.synevik.library.repository.remote.messages.MessageSenderCache
import com.synevik.library.ui.models.messages.MessageModel

internal class GetUnsentMessagesUseCase(
    private val messageSenderCache: MessageSenderCache,
    private val messageOutItemMapper: MessageOutModelToMessageItemMapper
) : UseCase {

    suspend operator fun invoke(chatId : Int): List<MessageModel> {
        return messageSenderCache.getMessages(chatId)
            .let { messageOutItemMapper.listMap(it) }
            .onEach { it.isErrorOccurred = true }
    }
}
