/*
 * Exposes the init model from the secure repository, or null when none is stored, read on each
 * access.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.storage.local.token.SecureRepository

internal class HcGetInitDataUseCase(
    private val secureRepository: SecureRepository
) : UseCase {

    val initData: InitModel?
        get() {
            return secureRepository.getInitModel()
        }
}
