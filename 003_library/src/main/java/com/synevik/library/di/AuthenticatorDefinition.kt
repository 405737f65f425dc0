/*
 * Koin definition that builds an okhttp3 Authenticator by resolving its dependencies from the
 * given scope and handing them to NetModule.provideAuthenticator.
 */
package com.synevik.library.di

import okhttp3.Authenticator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object AuthenticatorDefinition : Function2<Scope, ParametersHolder, Authenticator> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Authenticator {
        // Only the auth API is looked up under the "auth" qualifier; every other argument is
        // resolved by type, so each needs a binding in the scope.
        return NetModule.provideAuthenticator(
            authApi = scope.get(qualifier = named("auth")),
            domainRepository = scope.get(),
            customerRepository = scope.get(),
            secureRepository = scope.get(),
            inMemoryRepository = scope.get(),
            hcSetSdkStateUseCase = scope.get(),
            hcInitSocketRepositoryUseCase = scope.get(),
            logger = scope.get(),
        )
    }

}
