/*
 * Produces an HcSetCustomerHaveChatsUseCase by resolving its sole dependency from the Koin scope,
 * and constructs a fresh instance on every invocation of this factory.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcSetCustomerHaveChatsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SetCustomerHaveChatsUseCaseFactory
    : (Scope, ParametersHolder) -> HcSetCustomerHaveChatsUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HcSetCustomerHaveChatsUseCase {
        return HcSetCustomerHaveChatsUseCase(scope.get())
    }
}
