/*
 * Holds the feature flags and chat view-type settings, each tied by @SerializedName to a JSON key
 * name for Gson. Every property has a default.
 */
package com.synevik.library.utils

import com.google.gson.annotations.SerializedName

/**
 * The two nullable flags default to null, so callers can tell an unset value from false, and both
 * view types default to -1.
 */
class Config(
    @SerializedName("allowErrorLogging")
    val isErrorLoggingEnabled: Boolean = false,

    @SerializedName("allowBranding")
    val isBrandingAllowed: Boolean? = null,

    @SerializedName("allowAttachments")
    val isAttachmentsAllowed: Boolean? = null,

    @SerializedName("allowNetworkLogging")
    val isNetworkLoggingEnabled: Boolean = false,

    @SerializedName("allowPing")
    val isPingEnabled: Boolean = true,

    @SerializedName("allAgentsOnline")
    val isAllAgentsOnline: Boolean = false,

    @SerializedName("messageTypeLogEnabled")
    private val isMessageTypeLogEnabled: Boolean = false,

    @SerializedName("chatViewType")
    val chatViewType: Int = -1,

    @SerializedName("defaultViewType")
    val defaultChatViewType: Int = -1
)
