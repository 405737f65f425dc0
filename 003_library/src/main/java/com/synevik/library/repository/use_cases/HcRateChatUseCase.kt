/*
 * Forwards a chat rating to the remote repository; exceptions are not caught here and reach the
 * caller.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository

class HcRateChatUseCase(
    private val remoteRepository: HcRemoteRepository,
) : UseCase {

    suspend fun rateChat(chatId: Int, rating: Int) {
        remoteRepository.updateChatRating(chatId, rating)
    }

}
