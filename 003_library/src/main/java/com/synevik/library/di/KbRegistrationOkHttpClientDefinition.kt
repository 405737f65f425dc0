/*
 * Koin definition that builds an OkHttpClient with the scope's cache and domain repository plus a
 * KbRegistrationInterceptor.
 */
package com.synevik.library.di

import com.synevik.library.repository.remote.interceptors.KbRegistrationInterceptor
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object KbRegistrationOkHttpClientDefinition : Function2<Scope, ParametersHolder, OkHttpClient> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): OkHttpClient {
        // A new KbRegistrationInterceptor is created each time Koin calls this definition, and its
        // single constructor argument is resolved from the scope by type.
        return NetModule.provideHttpClient(
            cache = scope.get(),
            domainRepository = scope.get(),
            interceptor = KbRegistrationInterceptor(scope.get())
        )
    }

}
