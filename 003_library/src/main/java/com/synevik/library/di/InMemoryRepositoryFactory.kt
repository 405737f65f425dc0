/*
 * Supplies the InMemoryRepository straight from SharedPrefsRepositoryModule and makes no lookups
 * in the scope.
 */
package com.synevik.library.di

import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal fun Scope.createInMemoryRepository(
    parameterHolder: ParametersHolder,
): InMemoryRepository {
    return SharedPrefsRepositoryModule.provideMemoryRepository()
}
