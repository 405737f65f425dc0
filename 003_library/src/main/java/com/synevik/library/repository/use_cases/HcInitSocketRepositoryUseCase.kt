package com.synevik.library.repository.use_cases

import com.synevik.library.repository.socket.SocketRepository

internal class HcInitSocketRepositoryUseCase(
    private val socketRepository: SocketRepository
) : UseCase {

    /**
     * (Re)connects the socket; it reads the saved token and customer itself.
     */
    fun execute() {
        socketRepository.reconnect()
    }
}
