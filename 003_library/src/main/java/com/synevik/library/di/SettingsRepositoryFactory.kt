/*
 * Builds the SettingsRepository from the enclosing Koin scope and passes two resolved dependencies
 * to SharedPrefsRepositoryModule.
 */
package com.synevik.library.di

import com.synevik.library.repository.storage.local.settings.SettingsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

fun Scope.createSettingsRepository(
    parameterHolder: ParametersHolder,
): SettingsRepository {
    // The first argument is the definition qualified "settings"; the second is matched by
    // parameter type alone.
    return SharedPrefsRepositoryModule.provideSettingsRepository(
        get(
            named(
                "settings"
            )
        ), get()
    )
}
