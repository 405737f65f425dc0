/*
 * Assembles the chat configuration the UI works from by merging two sources: persisted settings
 * (branding, attachments, rating, options) and runtime flags held in memory (visibility, online
 * state, blocking, team name, GDPR model, view type). Nothing is cached, so each call reflects the
 * repositories' values at that moment.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.ui.models.organization.HcChatsConfig
import com.synevik.library.utils.getAttachmentsAllowed
import com.synevik.library.utils.getBrandingAllowed

internal class HcGetSdkConfigUseCase(
    private val settingsRepository: SettingsRepository,
    private val memoryRepository: InMemoryRepository
): UseCase {

    /**
     * Builds a new HcChatsConfig on every call, so callers that need current state should call
     * again rather than keep an older instance.
     */
    fun buildConfig(): HcChatsConfig {
        // Branding and attachments use the util values when they are non-null; stored settings
        // apply only as fallback. Missing options become HCOptions.createDefault().
        return HcChatsConfig(
            isBrandingEnabled = getBrandingAllowed()
                ?: settingsRepository.isBrandingEnabled,
            isAttachmentsEnabled = getAttachmentsAllowed()
                ?: settingsRepository.isAttachmentsEnabled,
            isRequestRatingEnabled = settingsRepository.isRequestRatingEnabled,
            isChatVisible = memoryRepository.isChatVisible,
            isOrganizationOnline = memoryRepository.isOrganizationOnline,
            isWaitingMessageVisible = memoryRepository.isWaitingMessageVisible,
            isCustomerBlocked = memoryRepository.isCustomerBlocked,
            isEndChatEnabled = memoryRepository.isEndChatEnabled,
            isCustomerHaveChats = memoryRepository.customerHasChats,
            teamName = memoryRepository.teamName,
            gdprModel = memoryRepository.gdprModel,
            options = settingsRepository.options ?: HCOptions.createDefault(),
            chatViewType = memoryRepository.chatViewType
        )
    }
    
}
