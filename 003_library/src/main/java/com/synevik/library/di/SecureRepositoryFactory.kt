/*
 * Builds the SecureRepository from the "secure" dependency plus one resolved by type, both taken
 * from the calling scope.
 */
package com.synevik.library.di

import com.synevik.library.repository.storage.local.token.SecureRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

fun Scope.createSecureRepository(parameterHolder: ParametersHolder): SecureRepository {
    return SharedPrefsRepositoryModule.provideSecureRepository(get(named("secure")), get())
}
