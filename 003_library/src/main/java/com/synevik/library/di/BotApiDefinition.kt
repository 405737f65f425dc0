/*
 * Builds the BotApi for Koin by resolving the shared Gson and the OkHttpClient qualified "device"
 * from the calling scope, then passing both to NetModuleDefinitions.provideBotApi. The parameters
 * holder is never read.
 */
package com.synevik.library.di

import com.google.gson.Gson
import com.synevik.library.repository.remote.api.BotApi
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object BotApiDefinition : Function2<Scope, ParametersHolder, BotApi> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): BotApi = with(scope) {
        val gson = get<Gson>()
        val httpClient = get<OkHttpClient>(qualifier = named("device"))

        NetModuleDefinitions.provideBotApi(
            gson = gson,
            httpClient = httpClient
        )
    }
}
