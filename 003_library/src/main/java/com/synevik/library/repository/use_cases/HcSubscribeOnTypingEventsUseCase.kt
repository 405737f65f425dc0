/*
 * Passes a chat id to the socket repository's typing subscription, with no checks or mapping of
 * its own.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.socket.SocketRepository

internal class HcSubscribeOnTypingEventsUseCase(
    private val socketRepository: SocketRepository
) : UseCase {

    operator fun invoke(chatId: Int) {
        socketRepository.subscribeOnTyping(chatId)
    }
}
