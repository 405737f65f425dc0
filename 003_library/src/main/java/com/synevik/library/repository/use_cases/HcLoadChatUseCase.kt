/*
 * Fetches one chat by id, from the broadcast endpoint or the regular one, and maps its chatData
 * into chat info. Any failure in either step surfaces as the exception that mapException produces.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.utils.extensions.mapException

internal class HcLoadChatUseCase(
    private val remoteRepository: HcRemoteRepository,
    private val chatInfoMapper: NChatDataToChatInfoMapper
) : UseCase {

    /**
     * Broadcast chats use a separate endpoint. Any exception from loading or mapping is rethrown
     * through mapException.
     */
    suspend operator fun invoke(chatId: Int, broadcastChat: Boolean) =
        try {
            val chat = if (broadcastChat) {
                remoteRepository.getBroadcastChat(chatId)
            } else {
                remoteRepository.getChat(chatId)
            }
            // Only chatData goes to the mapper; the rest of the response is dropped.
            chatInfoMapper.map(chat.chatData)
        } catch (e: Exception) {
            throw e.mapException()
        }
}
