/*
 * Immutable Gson model of an application's settings, with a default for every field. Because every
 * parameter has a default, Kotlin also generates a no-argument constructor, so JSON keys that are
 * absent keep their defaults.
 */
package com.synevik.library.core.repository.models.remote.application

import com.google.gson.annotations.SerializedName

data class AppAttributes(
    @SerializedName("allow_file_attachment")
    val allowFileAttachment: Boolean = false,
    @SerializedName("api_code")
    val apiCode: String = "",
    @SerializedName("api_instruction")
    val apiInstruction: String = "",
    @SerializedName("api_instruction_subject")
    val apiInstructionSubject: String = "",
    @SerializedName("display_name")
    val displayName: String = "",
    @SerializedName("gcm_api_key")
    val gcmApiKey: String = "",
    @SerializedName("icon")
    val icon: Any? = Any(),
    @SerializedName("is_active")
    val isActive: Boolean = false,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("platform")
    val platform: String = "",
    @SerializedName("secret")
    val secret: String = "",
    @SerializedName("show_widget_for")
    val showWidgetFor: ShowWidgetFor = ShowWidgetFor(),
    @SerializedName("sound_disabled")
    val soundDisabled: Boolean = false,
    @SerializedName("white_label")
    val brandingEnabled: Boolean = false
)
