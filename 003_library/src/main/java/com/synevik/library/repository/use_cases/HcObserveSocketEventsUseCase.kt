package com.synevik.library.repository.use_cases

import com.synevik.library.repository.socket.SocketRepository

internal class HcObserveSocketEventsUseCase(
    private val socketRepository: SocketRepository
) : UseCase {

    /**
     * Returns the socket's event flow as is, with no mapping.
     */
    operator fun invoke() = socketRepository.events
}
