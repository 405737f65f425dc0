package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcSetChatVisibleUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {
    /**
     * Writes the same notifications-enabled flag as HcSetChatVisibilityUseCase.
     */
    fun setChatVisible(isVisible: Boolean) {
        memoryRepository.isNotificationsEnabled = isVisible
    }
}
