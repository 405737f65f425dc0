/*
 * Builds an HcSetAutoMessageRepliedUseCase for Koin from a single dependency resolved from the
 * scope by its constructor parameter type; the parameters holder is unused.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcSetAutoMessageRepliedUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SetAutoMessageRepliedUseCaseFactory
    : (Scope, ParametersHolder) -> HcSetAutoMessageRepliedUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HcSetAutoMessageRepliedUseCase {
        return HcSetAutoMessageRepliedUseCase(scope.get())
    }
}
