/*
 * Koin definition that builds an OkHttpClient through NetModule.provideHttpClient, passing only a
 * cache resolved from the scope.
 */
package com.synevik.library.di

import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CacheOkHttpClientDefinition : Function2<Scope, ParametersHolder, OkHttpClient> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): OkHttpClient {
        return NetModule.provideHttpClient(cache = scope.get())
    }

}
