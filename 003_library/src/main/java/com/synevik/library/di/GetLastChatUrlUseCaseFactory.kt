/*
 * Creates an HcGetLastChatUrlUseCase with two dependencies pulled from the Koin scope; creation
 * fails if the scope has no definition for either type.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcGetLastChatUrlUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetLastChatUrlUseCaseFactory : (Scope, ParametersHolder) -> HcGetLastChatUrlUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HcGetLastChatUrlUseCase {
        return HcGetLastChatUrlUseCase(scope.get(), scope.get())
    }
}
