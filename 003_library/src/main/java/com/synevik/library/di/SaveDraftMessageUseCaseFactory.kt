/*
 * A Koin factory lambda that builds an HcSaveDraftMessageUseCase from one scope-resolved
 * dependency; resolution fails when the scope lacks that type's definition.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcSaveDraftMessageUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveDraftMessageUseCaseFactory : (Scope, ParametersHolder) -> HcSaveDraftMessageUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HcSaveDraftMessageUseCase {
        return HcSaveDraftMessageUseCase(scope.get())
    }
}
