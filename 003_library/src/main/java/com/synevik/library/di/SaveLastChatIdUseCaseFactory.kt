/*
 * Creates an HcSaveLastChatIdUseCase by resolving its one constructor dependency from the scope;
 * the parameters passed at injection time are ignored.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcSaveLastChatIdUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveLastChatIdUseCaseFactory : (Scope, ParametersHolder) -> HcSaveLastChatIdUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HcSaveLastChatIdUseCase {
        return HcSaveLastChatIdUseCase(scope.get())
    }
}
