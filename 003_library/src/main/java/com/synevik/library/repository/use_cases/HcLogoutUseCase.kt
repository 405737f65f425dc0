/*
 * Logs out for the stored domain. A remote logout is sent only when the customer has a valid user
 * id or device id. Local session state is then cleared whether or not that call worked. Nothing at
 * all runs when the domain is null or blank.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.remote.messages.MessagesSender
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.repository.storage.database.RoomRepository
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.utils.constants.isValidId

internal class HcLogoutUseCase(
    private val remoteRepository: HcRemoteRepository,
    private val socketRepository: SocketRepository,
    private val domainRepository: DomainRepository,
    private val secureRepository: SecureRepository,
    private val customerRepository: CustomerRepository,
    private val memoryRepository: InMemoryRepository,
    private val databaseRepository: RoomRepository,
    private val messagesSender: MessagesSender
) : UseCase {

    @Suppress("TooGenericExceptionCaught")
    suspend operator fun invoke() {
        domainRepository.get()
            ?.takeUnless { it.isBlank() }
            ?.let { domain ->
                try {
                    // Any exception from the remote logout is printed and swallowed, so a failed
                    // request never stops the local cleanup.
                    try {
                        // a missing user id counts as -1
                        if ((customerRepository.userId ?: -1).isValidId() || customerRepository.deviceId.isValidId()) {
                            remoteRepository.logout()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } finally {
                    // The finally block runs even on a non-Exception throwable. The socket is
                    // disconnected first, then the secure entry for this domain, memory flags,
                    // customer data, the database and the message sender are reset.
                    socketRepository.disconnect()
                    // The domain read at the start is the key removed here.
                    secureRepository.remove(domain)
                    memoryRepository.resetFlags()
                    customerRepository.clear()
                    databaseRepository.clearAll()
                    messagesSender.reset()
                }
            }
    }
}
