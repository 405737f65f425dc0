/*
 * Supplies the OkHttp Cache to Koin by handing the Android context to
 * NetModuleDefinitions.provideCache. androidContext() fails if Koin was started without a context.
 */
package com.synevik.library.di

import okhttp3.Cache
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CacheDefinition : Function2<Scope, ParametersHolder, Cache> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): Cache = with(scope) {
        NetModuleDefinitions.provideCache(
            context = androidContext()
        )
    }
}
