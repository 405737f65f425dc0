/*
 * Opens the preferences named "hc.sdk.client" through SharedPrefsRepositoryModule, using the
 * container's Android context.
 */
package com.synevik.library.di

import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

fun Scope.createClientPrefs(parameterHolder: ParametersHolder): SharedPreferences {
    // androidContext() fails unless the container was started with a context.
    return SharedPrefsRepositoryModule.provideSharedPreferences(androidContext(), "hc.sdk.client")
}
