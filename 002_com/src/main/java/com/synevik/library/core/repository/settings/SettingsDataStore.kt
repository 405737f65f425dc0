/*
 * Contract for settings stores that need a Context before use.
 */
package com.synevik.library.core.repository.settings

import android.content.Context

interface SettingsDataStore {

    fun init(context: Context)

}
