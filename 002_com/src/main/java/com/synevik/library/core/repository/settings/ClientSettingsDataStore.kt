/*
 * Singleton holding the app-private SharedPreferences file; init must run before sp is read, or
 * the lateinit access throws.
 */
package com.synevik.library.core.repository.settings

import android.content.Context
import android.content.SharedPreferences

object ClientSettingsDataStore : SettingsDataStore {

    private const val SETTINGS_FILE = "SettingsFile"
    lateinit var sp: SharedPreferences

    override fun init(context: Context) {
        sp = context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE)
    }

}
