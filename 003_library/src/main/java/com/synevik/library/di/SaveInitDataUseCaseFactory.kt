/*
 * Builds an HcSaveInitDataUseCase from four repositories resolved from the Koin scope: secure,
 * customer, domain and settings. Each local's declared type chooses which definition scope.get()
 * returns, and the parameters holder is ignored.
 */
package com.synevik.library.di

import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.repository.use_cases.HcSaveInitDataUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveInitDataUseCaseFactory : (Scope, ParametersHolder) -> HcSaveInitDataUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HcSaveInitDataUseCase {
        val secureRepository: SecureRepository = scope.get()
        val customerRepository: CustomerRepository = scope.get()
        val domainRepository: DomainRepository = scope.get()
        val settingsRepository: SettingsRepository = scope.get()
        // The constructor takes the repositories in a different order than they are resolved.
        // Because the four types are distinct, passing them in the wrong order fails to compile.
        return HcSaveInitDataUseCase(
            secureRepository,
            domainRepository,
            settingsRepository,
            customerRepository
        )
    }

}
