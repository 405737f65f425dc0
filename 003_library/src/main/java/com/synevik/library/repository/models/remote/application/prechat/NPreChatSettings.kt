/*
 * Pre-chat settings read by Gson; built without arguments, they are disabled with no items.
 */
package com.synevik.library.repository.models.remote.application.prechat

import com.google.gson.annotations.SerializedName

data class NPreChatSettings(
    @SerializedName("is_enabled") val isEnabled: Boolean = false,
    @SerializedName("settings") val settings: List<NPreChatSettingItem> = emptyList()
) {
    /**
     * Alias that returns the same value as isEnabled.
     */
    val enabled: Boolean
        get() = isEnabled
}
