/*
 * Stores HCOptions as one JSON string in SharedPreferences and reads it back, falling back to
 * defaults whenever nothing usable is stored.
 */
package com.synevik.library.repository.storage.local.settings

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.core.options.HCOptions

internal class HcSdkOptionsProvider(
    private val sp: SharedPreferences,
    private val gson: Gson
) {

    fun getOptions() = sp.getString("options_data", null)
        .let {
            try {
                val options = gson.fromJson(it, HCOptions::class.java)
                // Runs invalidate on the freshly parsed theme before the options are returned.
                options?.theme?.invalidate()
                options
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        ?: HCOptions.createDefault()


    fun saveOptions(options: HCOptions?) {
        // A null argument keeps the previously saved options instead of clearing them.
        if (options == null) return

        sp.edit().putString("options_data", gson.toJson(options)).apply()
    }
}
