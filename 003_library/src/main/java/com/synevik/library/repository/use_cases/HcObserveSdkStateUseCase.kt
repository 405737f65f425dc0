/*
 * Returns the in-memory SDK state flow directly, so callers can observe SDK state.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcObserveSdkStateUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {

    operator fun invoke() = memoryRepository.sdkStateFlow
}
