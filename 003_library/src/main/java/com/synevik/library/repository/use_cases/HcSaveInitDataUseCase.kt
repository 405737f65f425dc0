/*
 * Persists a new init model and its domain. When the new model differs from the stored one,
 * settings, customer data and secure data for the old domain are cleared first.
 */
package com.synevik.library.repository.use_cases

import android.util.Log
import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.repository.storage.local.token.SecureRepository

class HcSaveInitDataUseCase internal constructor(
    private val secureRepository: SecureRepository,
    private val domainRepository: DomainRepository,
    private val settingsRepository: SettingsRepository,
    private val customerRepository: CustomerRepository,
) : UseCase {

    fun saveInitData(initModel: InitModel) {
        val existingInitModel = secureRepository.getInitModel()
        // An equal model changes nothing, so repeated init calls with the same values keep stored
        // data; a first init with nothing stored takes the clearing path.
        if (existingInitModel == initModel) {
            return
        }

        if (existingInitModel != initModel) {
            Log.w(
                "HcSaveInitDataUseCase",
                "Old init model is not equal to new one. Clearing all data"
            )
            settingsRepository.clear()
            customerRepository.clear(true)
            secureRepository.remove(existingInitModel?.domain)
        }

        // The new model and domain are saved after the clearing so the wipe cannot remove them.
        secureRepository.saveInitModel(initModel)
        domainRepository.saveDomain(initModel.domain)
    }

}
