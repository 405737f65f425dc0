package com.synevik.library.repository.use_cases

import com.synevik.library.core.SyneVik
import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcSetSdkStateUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {
    fun setSdkState(state: SyneVik.State) {
        memoryRepository.sdkStateFlow.also {
            // The current value is copied: the new state becomes current and the old current
            // becomes previous.
            val sdkState = it.value
            memoryRepository.setSdkState(
                sdkState.copy(
                    current = state,
                    previous = sdkState.current
                )
            )
        }
    }
}
