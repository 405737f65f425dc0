/*
 * Fetches the unread chats count remotely and stores it in memory before returning it; a failing
 * fetch throws and leaves the stored count untouched.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcUnreadChatsCountUseCase(
    private val remoteRepository: HcRemoteRepository,
    private val memoryRepository: InMemoryRepository
) : UseCase {

    /**
     * @return Total unread chats count
     */
    suspend fun getUnreadChatsCount(): Int =
        remoteRepository.getUnreadChatsCount().also {
            memoryRepository.setChatsCount(it)
        }

}
