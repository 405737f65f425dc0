/*
 * Closes the socket connection; all the work is done by SocketRepository.disconnect().
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.socket.SocketRepository

internal class HcDisconnectSocketUseCase(
    private val socketRepository: SocketRepository
) : UseCase {

    operator fun invoke() {
        socketRepository.disconnect()
    }
}
