/*
 * Supplies Gson to Koin by delegating straight to NetModuleDefinitions.provideGson. Neither the
 * scope nor the parameters are used.
 */
package com.synevik.library.di

import com.google.gson.Gson
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GsonDefinition : Function2<Scope, ParametersHolder, Gson> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): Gson = NetModuleDefinitions.provideGson()

}
