/*
 * Koin definition that builds an OkHttpClient from NetModule.provideHttpClient with both the
 * scope's cache and its domain repository.
 */
package com.synevik.library.di

import okhttp3.OkHttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DomainOkHttpClientDefinition : Function2<Scope, ParametersHolder, OkHttpClient> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): OkHttpClient {
        return NetModule.provideHttpClient(cache = scope.get(), domainRepository = scope.get())
    }
}
