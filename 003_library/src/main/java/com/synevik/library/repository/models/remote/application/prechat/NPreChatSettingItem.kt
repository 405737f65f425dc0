package com.synevik.library.repository.models.remote.application.prechat

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields by serialized name; visible and phraseKey are private, so callers read only
 * attribute and required.
 */
data class NPreChatSettingItem(
    @SerializedName("attribute") val attribute: String,
    @SerializedName("visible") private val visible: Boolean,
    @SerializedName("required") val required: Boolean,
    @SerializedName("phrase_key") private val phraseKey: String
)
