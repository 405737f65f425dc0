/*
 * Builds the KbApi for Koin from the shared Gson and the OkHttpClient registered under "kb", via
 * NetModuleDefinitions.provideKbApi. HcRemoteRepositoryDefinition asks for a KbApi qualified "kb".
 */
package com.synevik.library.di

import com.google.gson.Gson
import com.synevik.library.repository.remote.api.KbApi
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object KbApiDefinition : Function2<Scope, ParametersHolder, KbApi> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): KbApi = with(scope) {
        val gson = get<Gson>()
        val httpClient = get<OkHttpClient>(qualifier = named("kb"))

        NetModuleDefinitions.provideKbApi(
            gson = gson,
            httpClient = httpClient
        )
    }
}
