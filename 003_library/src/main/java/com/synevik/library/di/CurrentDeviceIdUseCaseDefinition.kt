/*
 * Builds an HcCurrentDeviceIdUseCase inside a Koin scope, resolving its only constructor argument
 * from that scope by type.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcCurrentDeviceIdUseCase
import org.koin.core.scope.Scope

internal object CurrentDeviceIdUseCaseDefinition {
    fun Scope.createCurrentDeviceIdUseCase(): HcCurrentDeviceIdUseCase {
        return HcCurrentDeviceIdUseCase(get())
    }
}
