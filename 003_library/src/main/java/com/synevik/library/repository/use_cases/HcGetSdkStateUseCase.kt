/*
 * Reads the current SDK state synchronously from the in-memory repository's state flow, without
 * collecting or suspending.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.state.SdkStateHandlerModel
import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcGetSdkStateUseCase(
    private val memoryRepository: InMemoryRepository
): UseCase {

    fun currentState(): SdkStateHandlerModel {
        return memoryRepository.sdkStateFlow.value
    }

}
