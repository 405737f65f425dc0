/*
 * Creates an HcSetManualMessageRepliedUseCase from one scope-resolved dependency, serving as a
 * Koin (Scope, ParametersHolder) factory that ignores call-site parameters.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcSetManualMessageRepliedUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SetManualMessageRepliedUseCaseFactory
    : (Scope, ParametersHolder) -> HcSetManualMessageRepliedUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HcSetManualMessageRepliedUseCase {
        return HcSetManualMessageRepliedUseCase(scope.get())
    }
}
