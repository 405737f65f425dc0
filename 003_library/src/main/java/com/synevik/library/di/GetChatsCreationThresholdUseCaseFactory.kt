/*
 * Builds an HcGetChatsCreationThresholdUseCase by resolving both constructor dependencies from the
 * Koin scope, each typed by its constructor parameter; call-site parameters go unused.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcGetChatsCreationThresholdUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetChatsCreationThresholdUseCaseFactory
    : (Scope, ParametersHolder) -> HcGetChatsCreationThresholdUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HcGetChatsCreationThresholdUseCase {
        return HcGetChatsCreationThresholdUseCase(scope.get(), scope.get())
    }
}
