/*
 * Wraps the application settings response and turns the nested, nullable AppAttributes into flat
 * values with fallbacks. Each getter walks applicationData?.attributes on every read and returns a
 * fixed default if any link is null. Pre-chat settings are picked from a map by an "online" or
 * "offline" key, and the GDPR values are gathered into one GdprModel.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.application.prechat.GdprModel
import com.synevik.library.repository.models.remote.application.prechat.NPreChatSettings

class NApplicationResponse(
    @SerializedName("data")
    @Expose
    val applicationData: ApplicationData?,
    @SerializedName("included")
    @Expose
    private val included: List<Any>?,
    @SerializedName("agents")
    @Expose
    val agents: Agents?,
    @SerializedName("is_mobile")
    @Expose
    private val isMobile: Boolean?,
    @SerializedName("is_team_online")
    @Expose
    val isTeamOnline: Boolean?,
    @SerializedName("is_chat_visible")
    @Expose
    val isChatVisible: Boolean?,
    @SerializedName("operating_hours")
    @Expose
    private val operatingHours: Any?
) {

    /**
     * Returns a fresh empty NPreChatSettings when the attributes, the map or the chosen key is
     * missing, so callers never receive null.
     */
    private fun getPreChatSettings(isOnline: Boolean): NPreChatSettings {
        val data = applicationData?.attributes?.preChatData ?: return NPreChatSettings()
        val key = if (isOnline) "online" else "offline"
        return data[key] ?: NPreChatSettings()
    }

    /**
     * Returns -1 when the threshold or its count is absent.
     */
    val chatCreationThresholdCount: Int
        get() = applicationData?.attributes?.chatsCreationThreshold?.count ?: -1

    /**
     * The time is multiplied by 1000, so 30 becomes 30000; the -1 fallback is not scaled.
     */
    val chatCreationThresholdTime: Long
        get() = applicationData?.attributes?.chatsCreationThreshold?.time?.times(1000) ?: -1

    val onlinePreChatSettings: NPreChatSettings
        get() = getPreChatSettings(true)

    val offlinePreChatSettings: NPreChatSettings
        get() = getPreChatSettings(false)

    fun getGdprModel(): GdprModel {
        // Both acceptance flags fall back to true when attributes are missing, while the policy
        // link may stay null.
        val gdprOnline = applicationData?.attributes?.gdprAcceptance ?: true
        val gdprOffline = applicationData?.attributes?.gdprAcceptanceOffline ?: true
        val policyUrl = applicationData?.attributes?.gdprPolicyLink
        return GdprModel(gdprOnline, gdprOffline, policyUrl)
    }

    val tabsOption: Int
        get() = applicationData?.attributes?.tabsOption ?: 1

    val showDefault: Int
        get() = applicationData?.attributes?.showDefault ?: 1

    val fileAttachmentAllowed: Boolean
        get() = applicationData?.attributes?.allowFileAttachment ?: true

    /**
     * True unless brandingDisabled is exactly true, so missing attributes still show branding.
     */
    val showBranding: Boolean
        get() = applicationData?.attributes?.brandingDisabled != true

    val isRequestRatingEnabled: Boolean
        get() = true

    val isWaitingMessageEnabled: Boolean
        get() = applicationData?.attributes?.isWaitingMessageEnabled ?: true

    /**
     * True only when isEndChatDisabled is exactly false. Missing attributes give false, unlike
     * most flags here, which fall back to true.
     */
    val isEndChatEnabled: Boolean
        get() = applicationData?.attributes?.isEndChatDisabled == false

    val isChatCreationThresholdEnabled: Boolean
        get() = applicationData?.attributes?.chatsCreationThreshold?.enabled ?: false
}
