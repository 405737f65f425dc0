/*
 * Supplies the VideoService to Koin. invoke takes the Android context and the OkHttpClient
 * registered under "video", then builds the service through
 * NetModuleDefinitions.provideVideoService. The parameters holder is not read.
 */
package com.synevik.library.di

import com.gapps.library.api.VideoService
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object VideoServiceDefinition : Function2<Scope, ParametersHolder, VideoService> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): VideoService = with(scope) {
        val context = androidContext()
        val httpClient = get<OkHttpClient>(qualifier = named("video"))

        NetModuleDefinitions.provideVideoService(
            context = context,
            httpClient = httpClient
        )
    }
}
