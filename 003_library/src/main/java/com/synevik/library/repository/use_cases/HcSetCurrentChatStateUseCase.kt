/*
 * Passes a chat id, or null, to the in-memory repository that the observe use case reads from.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcSetCurrentChatStateUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {

    operator fun invoke(id: Int?) {
        memoryRepository.setCurrentChatId(id)
    }
}
