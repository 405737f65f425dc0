/*
 * Reads every agent from the database through the storage repository, adding no filtering, mapping
 * or caching here.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.HcStorageRepository

internal class HcGetAgentsListUseCase(
    private val storageRepository: HcStorageRepository,
) : UseCase {

    /**
     * The agents kept in the database.
     */
    suspend operator fun invoke() = storageRepository.getAllAgents()
}
