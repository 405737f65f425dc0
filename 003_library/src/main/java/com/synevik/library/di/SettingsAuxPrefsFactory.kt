package com.synevik.library.di

import android.content.SharedPreferences
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

fun Scope.createSettingsAuxPrefs(parameterHolder: ParametersHolder): SharedPreferences {
    // Opens the preferences named "hc.sdk.settings.a" through SharedPrefsRepositoryModule; this
    // needs a container started with an Android context.
    return SharedPrefsRepositoryModule.provideSharedPreferences(androidContext(), "hc.sdk.settings.a")
}
