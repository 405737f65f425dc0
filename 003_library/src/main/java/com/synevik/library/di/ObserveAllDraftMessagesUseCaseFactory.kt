/*
 * Produces an HcObserveAllDraftMessagesUseCase by resolving its sole constructor dependency from
 * the scope, and constructs a new instance each time the object is invoked.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcObserveAllDraftMessagesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ObserveAllDraftMessagesUseCaseFactory
    : (Scope, ParametersHolder) -> HcObserveAllDraftMessagesUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HcObserveAllDraftMessagesUseCase {
        return HcObserveAllDraftMessagesUseCase(scope.get())
    }
}
