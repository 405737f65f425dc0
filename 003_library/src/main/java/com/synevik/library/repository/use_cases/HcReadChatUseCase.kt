/*
 * Marks a chat as read through the remote repository, passing whether it is a broadcast; errors
 * reach the caller.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository

class HcReadChatUseCase(
    private val remoteRepository: HcRemoteRepository,
) : UseCase {

    suspend fun readChat(
        chatId: Int,
        isBroadcast: Boolean,
    ) {
        remoteRepository.readChat(chatId, isBroadcast)
    }

}
