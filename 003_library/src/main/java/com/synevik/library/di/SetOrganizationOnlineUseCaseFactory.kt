/*
 * Builds an HcSetOrganizationOnlineUseCase by resolving its single constructor dependency from the
 * Koin scope; creation fails if that type has no definition there.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcSetOrganizationOnlineUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SetOrganizationOnlineUseCaseFactory
    : (Scope, ParametersHolder) -> HcSetOrganizationOnlineUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HcSetOrganizationOnlineUseCase {
        return HcSetOrganizationOnlineUseCase(scope.get())
    }
}
