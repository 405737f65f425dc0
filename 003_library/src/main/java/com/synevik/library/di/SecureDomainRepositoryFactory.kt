/*
 * Builds the DomainRepository from a single dependency looked up under the "secure" qualifier in
 * the calling Koin scope.
 */
package com.synevik.library.di

import com.synevik.library.repository.storage.local.domain.DomainRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

fun Scope.createSecureDomainRepository(
    parameterHolder: ParametersHolder,
): DomainRepository {
    // createSecureRepository uses the same qualifier, and it also resolves a second, unqualified
    // dependency.
    return SharedPrefsRepositoryModule.provideDomainRepository(
        get(
            named(
                "secure"
            )
        )
    )
}
