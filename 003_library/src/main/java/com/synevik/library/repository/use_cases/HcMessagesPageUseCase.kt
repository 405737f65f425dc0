/*
 * Requests one page of a chat's messages from the broadcast or regular endpoint and maps them to
 * message items. Any exception is rethrown after mapException converts it.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.messages.NMessageListToMessageItemsListMapper
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.utils.extensions.mapException

internal class HcMessagesPageUseCase(
    private val remoteRepository: HcRemoteRepository,
    private val messageItemMapper: NMessageToMessageItemMapper
) : UseCase {
    @Suppress("TooGenericExceptionCaught")
    suspend operator fun invoke(
        chatId: Int,
        pageSize: Int,
        page: Int,
        lastMessageId: Long?,
        isBroadcastChat: Boolean
    ) = try {
        val options = hashMapOf<String, Any>()
        // Without lastMessageId, paging uses an offset: page 2 with pageSize 20 sends limit 20 and
        // offset 40. With it, only before is sent, and pageSize and page are ignored.
        if (lastMessageId == null) {
            options["limit"] = pageSize
            options["offset"] = page * pageSize
        } else {
            options["before"] = lastMessageId
        }
        val chatMessages = if (isBroadcastChat) {
            remoteRepository.getBroadcastChatMessages(chatId, options)
        } else {
            remoteRepository.getChatMessages(chatId, options)
        }
        chatMessages.messages.run {
            // Each call builds a new list mapper around the injected item mapper.
            NMessageListToMessageItemsListMapper(messageItemMapper).map(this)
        }
    } catch (e: Exception) {
        throw e.mapException()
    }
}
