package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcSetOrganizationOnlineUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {
    /**
     * Online state is stored as isOrganizationOnline, with no remote call.
     */
    fun setOrganizationOnline(isOnline: Boolean) {
        memoryRepository.isOrganizationOnline = isOnline
    }
}
