/*
 * Creates an HcObserveDraftMessageUseCase, resolving its single constructor dependency from the
 * Koin scope and disregarding any parameters supplied at the injection site.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcObserveDraftMessageUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ObserveDraftMessageUseCaseFactory : (Scope, ParametersHolder) -> HcObserveDraftMessageUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HcObserveDraftMessageUseCase {
        return HcObserveDraftMessageUseCase(scope.get())
    }
}
