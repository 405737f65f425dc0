/*
 * Creates an HcGetLastChatModelUseCase from three constructor arguments resolved from the scope,
 * each typed by the matching parameter; the parameters holder is unused.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcGetLastChatModelUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetLastChatModelUseCaseFactory
    : (Scope, ParametersHolder) -> HcGetLastChatModelUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HcGetLastChatModelUseCase {
        return HcGetLastChatModelUseCase(scope.get(), scope.get(), scope.get())
    }
}
