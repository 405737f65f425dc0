package com.synevik.library.repository.storage.local.settings

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.ui.models.settings.HcAdvancedSettings

internal class SpAdvancedSettingsRepository(
    private val sp: SharedPreferences,
    private val gson: Gson,
) : AdvancedSettingsRepository {

    // A chat is read on opening unless the flag has been turned off.
    override val settings: HcAdvancedSettings
        get() = HcAdvancedSettings(shouldReadChatOnOpen = sp.getBoolean("read_chat_on_open", true))
}
