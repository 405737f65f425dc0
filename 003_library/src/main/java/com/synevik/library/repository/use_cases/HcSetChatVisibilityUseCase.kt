package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcSetChatVisibilityUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {
    /**
     * Visibility is written to the chat-visible flag; nothing is sent remotely.
     */
    fun setChatVisibility(isVisible: Boolean) {
        memoryRepository.isChatVisible = isVisible
    }
}
