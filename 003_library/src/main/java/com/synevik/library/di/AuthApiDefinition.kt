/*
 * Builds the AuthApi for Koin: when the definition is resolved, invoke takes the shared Gson and
 * the OkHttpClient registered under the "auth" qualifier from the calling scope and passes both to
 * NetModuleDefinitions.provideAuthApi.
 */
package com.synevik.library.di

import com.google.gson.Gson
import com.synevik.library.repository.remote.api.AuthApi
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object AuthApiDefinition : Function2<Scope, ParametersHolder, AuthApi> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): AuthApi = with(scope) {
        val gson = get<Gson>()
        val httpClient = get<OkHttpClient>(qualifier = named("auth"))

        NetModuleDefinitions.provideAuthApi(
            gson = gson,
            httpClient = httpClient
        )
    }
}
