/*
 * Builds the AdvancedSettingsRepository from the Koin scope it runs in, and hands both resolved
 * dependencies to SharedPrefsRepositoryModule.
 */
package com.synevik.library.di

import com.synevik.library.repository.storage.local.settings.AdvancedSettingsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

fun Scope.createAdvancedSettingsRepository(
    parameterHolder: ParametersHolder,
): AdvancedSettingsRepository {
    // The first argument is the definition qualified "advanced"; the second is resolved by type
    // alone.
    return SharedPrefsRepositoryModule.provideAdvancedSettingsRepository(
        get(
            named(
                "advanced"
            )
        ), get()
    )
}
