/*
 * Holds the application settings response parsed by Gson and derives feature switches from its
 * nested attributes. Most getters reach applicationData.attributes through safe calls and
 * substitute a default when any link is null, so each result is non-null even for an empty
 * response.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.application.prechat.GdprModel
import com.synevik.library.repository.models.remote.application.prechat.NPreChatSettings

internal class GetApplicationResponse {
    @SerializedName("data")
    @Expose
    var applicationData: ApplicationData? = null

    @SerializedName("included")
    @Expose
    var included: List<Any>? = null

    @SerializedName("agents")
    @Expose
    var agents: Agents? = null

    @SerializedName("is_mobile")
    @Expose
    var isMobile: Boolean? = null

    @SerializedName("is_team_online")
    @Expose
    var isTeamOnline: Boolean? = null

    @SerializedName("is_chat_visible")
    @Expose
    var isChatVisible: Boolean? = null

    @SerializedName("operating_hours")
    @Expose
    var operatingHours: Any? = null

    /**
     * Null means enabled: only an explicit brandingDisabled = true turns branding off.
     */
    fun isBrandingEnabled(): Boolean {
        return applicationData?.attributes?.brandingDisabled != true
    }

    fun isAttachmentsEnabled(): Boolean {
        return applicationData?.attributes?.allowFileAttachment ?: true
    }

    fun isRatingRequestEnabled(): Boolean {
        // Rating requests are always enabled
        return true
    }

    fun isWaitingMessageEnabled(): Boolean {
        return applicationData?.attributes?.isWaitingMessageEnabled ?: true
    }

    /**
     * Unlike the other flags, a missing flag or attributes object yields false; only an explicit
     * isEndChatDisabled = false enables it.
     */
    fun isEndChatEnabled(): Boolean {
        return applicationData?.attributes?.isEndChatDisabled == false
    }

    /**
     * preChatData is keyed by "online" and "offline"; a missing map or key falls back to a default
     * NPreChatSettings.
     */
    fun getCurrentPreChatSettings(isOnline: Boolean): NPreChatSettings {
        val preChatSettings = applicationData?.attributes?.preChatData
            ?: return NPreChatSettings()
        return if (isOnline) {
            preChatSettings["online"] ?: NPreChatSettings()
        } else {
            preChatSettings["offline"] ?: NPreChatSettings()
        }
    }

    /**
     * Both acceptance flags default to true when absent, while the policy link stays null.
     */
    fun getGdprModel(): GdprModel {
        val attr = applicationData?.attributes
        return GdprModel(
            attr?.gdprAcceptance ?: true,
            attr?.gdprAcceptanceOffline ?: true,
            attr?.gdprPolicyLink
        )
    }

    /**
     * Falls back to 1 when tabsOption is absent.
     */
    fun getChatType(): Int {
        return applicationData?.attributes?.tabsOption ?: 1
    }
}
