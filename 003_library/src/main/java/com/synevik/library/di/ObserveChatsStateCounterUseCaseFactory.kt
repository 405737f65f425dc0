/*
 * Builds an HcObserveChatsStateCounterUseCase for Koin by resolving one dependency from the scope
 * by the constructor's parameter type; the injection-time parameters holder is never read.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcObserveChatsStateCounterUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ObserveChatsStateCounterUseCaseFactory
    : (Scope, ParametersHolder) -> HcObserveChatsStateCounterUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HcObserveChatsStateCounterUseCase {
        return HcObserveChatsStateCounterUseCase(scope.get())
    }
}
