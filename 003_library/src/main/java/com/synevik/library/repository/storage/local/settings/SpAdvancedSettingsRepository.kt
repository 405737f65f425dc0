package com.synevik.library.repository.storage.local.settings

import android.content.SharedPreferences
import com.google.gson.Gson

internal class SpAdvancedSettingsRepository(
    private val sp: SharedPreferences,
    private val gson: Gson,
) : AdvancedSettingsRepository
