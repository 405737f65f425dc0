package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcSetOrganizationOnlineUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {
    /**
     * Online state is stored as the primary list mode, with no remote call.
     */
    fun setOrganizationOnline(isOnline: Boolean) {
        memoryRepository.isPrimaryListMode = isOnline
    }
}
