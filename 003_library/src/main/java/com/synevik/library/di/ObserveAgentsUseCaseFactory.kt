/*
 * Supplies HcObserveAgentsUseCase to Koin as a (Scope, ParametersHolder) factory lambda that
 * fetches its one dependency from the scope and ignores the parameters.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcObserveAgentsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ObserveAgentsUseCaseFactory
    : (Scope, ParametersHolder) -> HcObserveAgentsUseCase {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): HcObserveAgentsUseCase {
        return HcObserveAgentsUseCase(scope.get())
    }
}
