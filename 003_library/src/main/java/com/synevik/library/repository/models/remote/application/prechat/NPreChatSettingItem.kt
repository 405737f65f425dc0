package com.synevik.library.repository.models.remote.application.prechat

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields by serialized name; visible is read through isEnabled.
 */
data class NPreChatSettingItem(
    @SerializedName("attribute") val attribute: String,
    @SerializedName("visible") private val visible: Boolean,
    @SerializedName("required") val required: Boolean,
    @SerializedName("phrase_key") val phraseKey: String
) {
    fun isEnabled(): Boolean = visible
}
