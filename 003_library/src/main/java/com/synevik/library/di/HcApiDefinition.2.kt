package com.synevik.library.di

import com.synevik.library.repository.remote.api.HcApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object HcApiDefinition: Function2<Scope, ParametersHolder, HcApi> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HcApi {
        // The client comes from the "device" qualifier, not the unqualified one. Koin fails
        // resolution if that definition is absent.
        return NetModule.provideHcApi(
            gson = scope.get(),
            client = scope.get(named("device"))
        )
    }

}
