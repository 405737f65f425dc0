/*
 * Loads the application configuration for the app id held in the secure init model, then spreads
 * it across the stores the chat UI reads from. A non-forced call reads the copy cached in settings
 * and falls back to the network; a forced call goes straight to the network. The loaded data is
 * mapped into agent user models, pre-chat forms, a GDPR model, feature flags, the chat view type
 * and the team name. Organization online state and chat visibility are passed on to two other use
 * cases. The application is written back to settings only at the end, so a later non-forced call
 * reads that cached copy.
 */
package com.synevik.library.repository.use_cases

import android.content.Context
import android.graphics.Color

import androidx.appcompat.content.res.AppCompatResources

import com.synevik.library.R
import com.synevik.library.repository.models.mappers.prechat.PreChatDataMapper
import com.synevik.library.repository.models.mappers.user_model.NApplicationAgentToHcUserModelMapper
import com.synevik.library.repository.models.remote.application.NApplicationResponse
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.ui.models.chat.ChatViewType
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.utils.getChatViewType
import com.synevik.library.utils.getDefaultChatViewType

internal class HcLoadApplicationUseCase(
    private val context: Context,
    private val remoteRepository: HcRemoteRepository,
    private val secureRepository: SecureRepository,
    private val settingsRepository: SettingsRepository,
    private val memoryRepository: InMemoryRepository,
    private val setOrganizationOnlineUseCase: HcSetOrganizationOnlineUseCase,
    private val setChatVisibleUseCase: HcSetChatVisibleUseCase
) : UseCase {

    suspend operator fun invoke(force: Boolean) {
        // Throws IllegalStateException when there is no init model or it has no app id, so nothing
        // is fetched or stored.
        val appId = secureRepository.getInitModel()?.appId
            ?: error("Application id not found")

        // A null from the settings cache counts as a miss and triggers the remote fetch.
        val application = if (force) {
            remoteRepository.getApplication(appId)
        } else {
            settingsRepository.getApplication(appId) ?: remoteRepository.getApplication(appId)
        }

        // Build agents map
        val agentsMapper = NApplicationAgentToHcUserModelMapper()
        // associate keeps the last agent for a repeated id, and a missing agents section yields an
        // empty map.
        val agents = application.agents?.agentsData?.values
            ?.associate { it.id to agentsMapper.map(it) }
            ?.toMutableMap()
            ?: mutableMapOf()

        // Support team entry is stored under id -1
        val supportTeamModel = buildSupportUserModel(application)
        // This overwrites any real agent whose id is -1.
        agents[-1] = supportTeamModel

        // Persist flags to settings repository
        settingsRepository.setBrandingShown(application.showBranding)
        settingsRepository.setFileAttachmentAllowed(application.fileAttachmentAllowed)
        settingsRepository.setRequestRatingEnabled(application.isRequestRatingEnabled)
        settingsRepository.setChatCreationThresholdEnabled(application.isChatCreationThresholdEnabled)
        settingsRepository.setChatCreationThresholdCount(application.chatCreationThresholdCount)
        settingsRepository.setChatCreationThresholdTime(application.chatCreationThresholdTime)

        // Prepare pre-chat data
        val preChatDataMapper = PreChatDataMapper()
        val onlinePreChat = application.onlinePreChatSettings
        val offlinePreChat = application.offlinePreChatSettings

        // Put preChat information and flags into memory repository
        memoryRepository.isWaitingMessageVisible = application.isWaitingMessageEnabled
        memoryRepository.isEndChatEnabled = application.isEndChatEnabled
        // Disabled forms are cleared, not just skipped, so items from an earlier load do not
        // linger.
        if (onlinePreChat.enabled) {
            memoryRepository.replaceOnlinePreChatItems(preChatDataMapper.map(onlinePreChat.settings))
        } else {
            memoryRepository.clearOnlinePreChatItems()
        }

        if (offlinePreChat.enabled) {
            memoryRepository.replaceOfflinePreChatItems(preChatDataMapper.map(offlinePreChat.settings))
        } else {
            memoryRepository.clearOfflinePreChatItems()
        }

        // GDPR
        val showGdpr = onlinePreChat.enabled || offlinePreChat.enabled
        // When both forms are disabled, gdprModel keeps whatever value it already had.
        if (showGdpr) {
            memoryRepository.gdprModel = application.getGdprModel()
        }

        memoryRepository.setOnlinePreChatEnabled(onlinePreChat.enabled)
        memoryRepository.setOfflinePreChatEnabled(offlinePreChat.enabled)

        // Chat view type
        val viewType = if (getChatViewType() != -1) {
            // Any value from getChatViewType other than -1 takes precedence over the server's
            // tabsOption and showDefault.
            ChatViewType.fromValue(getChatViewType(), getDefaultChatViewType())
        } else {
            ChatViewType.fromValue(application.tabsOption, application.showDefault)
        }
        memoryRepository.chatViewType = viewType

        // Organization online / visibility
        val organizationOnline = application.isTeamOnline ?: true
        // A null isTeamOnline is treated as online.
        setOrganizationOnlineUseCase.setOrganizationOnline(organizationOnline)

        // A null isChatVisible is treated as visible.
        val chatVisible = application.isChatVisible ?: true
        setChatVisibleUseCase.setChatVisible(chatVisible)

        // Save agents into memory repository
        memoryRepository.mergeAgents(agents)

        // Persist application to settings
        settingsRepository.setApplication(appId, application)

        // Team name (application name)
        memoryRepository.teamName = application.applicationData?.attributes?.displayName ?: ""
    }

    /**
     * Builds the team entry with the application display name formatted into the support string, a
     * fixed light grey avatar colour and the group icon, which is set after construction through
     * apply.
     */
    private fun buildSupportUserModel(application: NApplicationResponse): HcUserModel {
        val supportName = application.applicationData?.attributes?.displayName
        return HcUserModel(
            name = context.getString(R.string.hc_support_team, supportName),
            avatarColor = Color.parseColor("#f3f3f3"),
            isTeam = true
        ).apply { drawable = AppCompatResources.getDrawable(context, R.drawable.ic_hc_group) }
    }
}
