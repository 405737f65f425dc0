package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcSetCustomerHaveChatsUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {
    /**
     * The flag is stored in customerHasChats, with no remote call.
     */
    fun setCustomerHaveChats(haveChats: Boolean) {
        memoryRepository.customerHasChats = haveChats
    }
}
