/*
 * Defines two Koin builders for HcApi that differ in the OkHttpClient they use and in the provider
 * they call. One resolves the "organization" client and builds through
 * NetModuleDefinitions.provideHcApi. The other resolves the "device" client and builds through
 * NetModule.provideHcApi.
 */
package com.synevik.library.di

import com.google.gson.Gson
import com.synevik.library.repository.remote.api.HcApi
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object HcApiDefinition : Function2<Scope, ParametersHolder, HcApi> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): HcApi = with(scope) {
        val gson = get<Gson>()
        val httpClient = get<OkHttpClient>(qualifier = named("organization"))

        NetModuleDefinitions.provideHcApi(
            gson = gson,
            httpClient = httpClient
        )
    }
}

internal object DeviceHcApiDefinition : Function2<Scope, ParametersHolder, HcApi> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HcApi {
        // The "device" qualifier picks the client. HcRemoteRepositoryDefinition and the messaging
        // chain both ask for an HcApi under that same name.
        return NetModule.provideHcApi(
            gson = scope.get(),
            client = scope.get(named("device"))
        )
    }
}
