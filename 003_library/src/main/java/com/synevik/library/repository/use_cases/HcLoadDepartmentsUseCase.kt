/*
 * Fetches departments from the remote repository for the id of the stored init model, then maps
 * them to department items. The offline or online set is chosen by the in-memory organization
 * flag.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.departments.DepartmentItemMapper
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.token.SecureRepository

internal class HcLoadDepartmentsUseCase(
    private val secureRepository: SecureRepository,
    private val remoteRepository: HcRemoteRepository,
    private val memoryRepository: InMemoryRepository
) : UseCase {

    /**
     * If no init model is stored, or its id is null, no request is made and an empty list is
     * returned.
     */
    suspend operator fun invoke() = secureRepository.getInitModel()?.id?.let {
        remoteRepository.getDepartments(it).run {
            val mapper = DepartmentItemMapper()
            // Offline departments are mapped unless the organization is online, which switches to
            // online ones.
            if (!memoryRepository.isOrganizationOnline) mapper.map(offline)
            else mapper.map(online)
        }
    } ?: emptyList()
}
