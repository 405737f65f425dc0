/*
 * A Koin factory function that creates an HcGetInitDataUseCase from one scope-resolved dependency
 * and ignores any parameters passed at injection time.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcGetInitDataUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetInitDataUseCaseFactory : (Scope, ParametersHolder) -> HcGetInitDataUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HcGetInitDataUseCase {
        return HcGetInitDataUseCase(scope.get())
    }

}
