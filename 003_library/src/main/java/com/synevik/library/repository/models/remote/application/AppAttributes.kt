/*
 * Gson model of an application's settings as sent by the server. NApplicationResponse reads the
 * public fields and turns them into flags with fallbacks. Gson fills fields by reflection, so a
 * key missing from the JSON can leave a field typed as non-null String set to null, or a Boolean
 * set to false.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.application.prechat.NPreChatSettings

/**
 * Two settings are stored in negative form and inverted by NApplicationResponse. The JSON key
 * white_label maps to brandingDisabled, so true here hides branding. disable_end_chat_option maps
 * to isEndChatDisabled, which isEndChatEnabled flips. preChatData is looked up by the keys
 * "online" and "offline".
 */
data class AppAttributes(
    @SerializedName("allow_file_attachment")
    val allowFileAttachment: Boolean,
    @SerializedName("api_code")
    private val apiCode: String,
    @SerializedName("api_instruction")
    private val apiInstruction: String,
    @SerializedName("api_instruction_subject")
    private val apiInstructionSubject: String,
    @SerializedName("display_name")
    val displayName: String,
    @SerializedName("gcm_api_key")
    private val gcmApiKey: String,
    @SerializedName("tabs_option")
    val tabsOption: Int,
    @SerializedName("show_default")
    val showDefault: Int,
    @SerializedName("icon")
    private val icon: String?,
    @SerializedName("is_active")
    private val isActive: Boolean,
    @SerializedName("name")
    private val name: String,
    @SerializedName("platform")
    private val platform: String,
    @SerializedName("secret")
    private val secret: String,
    @SerializedName("sound_disabled")
    private val soundDisabled: Boolean,
    @SerializedName("white_label")
    val brandingDisabled: Boolean,
    @SerializedName("gdpr_acceptance")
    val gdprAcceptance: Boolean,
    @SerializedName("gdpr_acceptance_offline")
    val gdprAcceptanceOffline: Boolean,
    @SerializedName("gdpr_policy_link")
    val gdprPolicyLink: String?,
    @SerializedName("disable_end_chat_option")
    val isEndChatDisabled: Boolean,
    @SerializedName("waiting_message")
    val isWaitingMessageEnabled: Boolean,
    @SerializedName("chat_customer_profile")
    val preChatData: Map<String, NPreChatSettings>?,
    @SerializedName("chats_creation_threshold")
    val chatsCreationThreshold: NChatCreationThreshold?
)
