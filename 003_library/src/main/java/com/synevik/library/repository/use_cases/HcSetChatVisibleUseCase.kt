/*
 * Stores the chat visibility flag in the in-memory repository, so the last call made by either
 * setter wins.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcSetChatVisibleUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {
    /**
     * Writes the same chat-visible flag as HcSetChatVisibilityUseCase.
     */
    fun setChatVisible(isVisible: Boolean) {
        memoryRepository.isChatVisible = isVisible
    }
}
