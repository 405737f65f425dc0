package com.synevik.library.repository.use_cases

import com.synevik.library.repository.socket.SocketRepository

internal class HcEmitInnerSocketEventUseCase(
    private val socketRepository: SocketRepository
) : UseCase {

    /**
     * Sends an event about chatId through the socket, e.g. "removeChat" for a replaced broadcast.
     */
    operator fun invoke(event: String, chatId: Int) {
        socketRepository.sendEvent(event, chatId)
    }
}
