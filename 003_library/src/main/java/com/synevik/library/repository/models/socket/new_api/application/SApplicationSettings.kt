/*
 * Settings for an application that Gson decodes from the JSON keys in the annotations. Every field
 * is nullable, so a missing key stays null and is not read as false.
 */
package com.synevik.library.repository.models.socket.new_api.application

import com.google.gson.annotations.SerializedName

data class SApplicationSettings(
    @SerializedName("displayName")
    val displayName: String?,
    @SerializedName("allowFileAttachment")
    val allowFileAttachment: Boolean?,
    @SerializedName("androidWaitingMessage")
    val waitingMessage: Boolean?,
    @SerializedName("disableEndChatOption")
    val endChatDisabled: Boolean?,
    @SerializedName("whiteLabel")
    val brandingDisabled: Boolean?,
)
