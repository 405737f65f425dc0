/*
 * Opens the preferences named "hc.sdk.settings" through SharedPrefsRepositoryModule, using the
 * Android context that Koin holds.
 */
package com.synevik.library.di

import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

fun Scope.createSettingsPrefs(parameterHolder: ParametersHolder): SharedPreferences {
    // androidContext() fails unless Koin was started with an Android context.
    return SharedPrefsRepositoryModule.provideSharedPreferences(androidContext(), "hc.sdk.settings")
}
