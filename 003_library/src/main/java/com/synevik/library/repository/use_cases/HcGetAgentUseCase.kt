/*
 * Looks up a user model by id in the in-memory repository; a null id is passed through unchanged.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.ui.models.chat.HcUserModel

internal class HcGetAgentUseCase(
    private val memoryRepository: InMemoryRepository
) : UseCase {

    fun getAgent(id: Int?): HcUserModel? {
        return memoryRepository.getUserModelById(id)
    }
}
