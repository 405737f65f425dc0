package com.synevik.library.repository.use_cases

import com.synevik.library.repository.socket.SocketRepository

internal class HcObserveSocketStatusUseCase(
    private val socketRepository: SocketRepository
) : UseCase {

    /**
     * Returns the socket's status flow as is; its value is the current connection status.
     */
    operator fun invoke() = socketRepository.status
}
