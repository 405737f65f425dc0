/*
 * Koin definition that builds an OkHttpClient with the scope's cache, domain repository, a
 * TokenInterceptor and an authenticator.
 */
package com.synevik.library.di

import com.synevik.library.repository.remote.interceptors.TokenInterceptor
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TokenOkHttpClientDefinition : Function2<Scope, ParametersHolder, OkHttpClient> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): OkHttpClient {
        // The TokenInterceptor is created on each call, while the authenticator argument is
        // resolved by type from the scope.
        return NetModule.provideHttpClient(
            cache = scope.get(),
            domainRepository = scope.get(),
            interceptor = TokenInterceptor(scope.get()),
            authenticator = scope.get()
        )
    }

}
