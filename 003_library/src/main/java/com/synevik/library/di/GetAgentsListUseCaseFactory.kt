/*
 * Builds an HcGetAgentsListUseCase for Koin by resolving its single constructor dependency from
 * the given scope, ignoring the parameters holder.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcGetAgentsListUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetAgentsListUseCaseFactory
    : (Scope, ParametersHolder) -> HcGetAgentsListUseCase {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): HcGetAgentsListUseCase {
        return HcGetAgentsListUseCase(scope.get())
    }
}
