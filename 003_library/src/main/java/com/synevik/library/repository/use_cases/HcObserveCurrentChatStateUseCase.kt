/*
 * Exposes the in-memory current chat id, which may be null, as a read-only StateFlow for
 * observers.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import kotlinx.coroutines.flow.StateFlow

internal class HcObserveCurrentChatStateUseCase(
    private val memoryRepository: InMemoryRepository,
): UseCase {

    operator fun invoke(): StateFlow<Int?> {
        return memoryRepository.currentChatId
    }
}
