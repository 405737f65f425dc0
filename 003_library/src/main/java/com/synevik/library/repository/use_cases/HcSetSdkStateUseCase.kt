package com.synevik.library.repository.use_cases

import com.synevik.library.core.SyneVik
import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcSetSdkStateUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {
    fun setSdkState(state: SyneVik.State) {
        memoryRepository.sdkStateFlow.also {
            // The current value is copied so the customer and other fields carry over; only state
            // is replaced.
            val sdkState = it.value
            memoryRepository.setSdkState(
                sdkState.copy(
                    state = state,
                    customer = sdkState.customer
                )
            )
        }
    }
}
