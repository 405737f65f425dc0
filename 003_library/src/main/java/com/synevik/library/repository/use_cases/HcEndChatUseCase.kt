/*
 * Closes a chat by its id through the remote repository, changing no local state.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository

internal class HcEndChatUseCase(
    private val remoteRepository: HcRemoteRepository,
) : UseCase {

    suspend fun endChat(chatId: Int) {
        remoteRepository.closeChat(chatId)
    }

}
