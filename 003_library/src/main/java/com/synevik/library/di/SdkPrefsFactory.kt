/*
 * Opens the preferences named "hc.sdk.sp" through SharedPrefsRepositoryModule, using the
 * container's Android context.
 */
package com.synevik.library.di

import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

fun Scope.createSdkPrefs(parameterHolder: ParametersHolder): SharedPreferences {
    // This needs a Koin container started with an Android context.
    return SharedPrefsRepositoryModule.provideSharedPreferences(androidContext(), "hc.sdk.sp")
}
