/*
 * Reports whether an initialized customer has any chats and caches the answer in memory.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository

internal class HcCustomerHaveChatsUseCase(
    private val customerInitializedUseCase: HcCustomerInitializedUseCase,
    private val memoryRepository: InMemoryRepository,
    private val chatsPageUseCase: HcChatsPageUseCase
) : UseCase {

    suspend operator fun invoke(): Boolean {
        // For an uninitialized customer this returns false without querying chats or updating the
        // cached flag.
        if (!customerInitializedUseCase.invoke()) return false

        // Only whether this result is empty is used.
        val chatsCount = chatsPageUseCase.getChatsPage(0, 1)
        val haveChats = chatsCount.isNotEmpty()
        memoryRepository.setHasChats(haveChats)

        return haveChats
    }
}
