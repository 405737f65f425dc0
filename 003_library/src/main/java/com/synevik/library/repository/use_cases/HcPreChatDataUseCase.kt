package com.synevik.library.repository.use_cases

import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models.PreChatItem

class HcPreChatDataUseCase internal constructor(
    private val settingsRepository: SettingsRepository,
    private val memoryRepository: InMemoryRepository,
) : UseCase {

    /**
     * In department mode only title and picker items from the active list are returned, with no
     * defaults and no GDPR item.
     */
    fun getPreChatItems(isForDepartment: Boolean = false): List<PreChatItem> {
        val activeList = memoryRepository.getActivePreChatItems()

        // When showing pre-chat fields for department picker - we return only the matching items from the active list
        if (isForDepartment) {
            return activeList.filter { it.type.isTitleOrPicker() }
        }

        // Otherwise we get default items from the settings
        val defaultList = (settingsRepository.options ?: HCOptions.createDefault())
            .preChatFormSettings?.data?.toList().orEmpty()

        // We merge active and default lists
        val mergedList = (activeList + defaultList)
            .distinctBy { it.key }
            .toMutableList()

        // GDPR checkbox
        val gdprModel = memoryRepository.gdprModel
        // The GDPR checkbox is always appended last and is always required.
        if (gdprModel != null && gdprModel.isAvailable(memoryRepository.isOrganizationOnline)) {
            mergedList += PreChatItem(
                type = PreChatItem.Type.GDPR_CHECKBOX,
                isRequired = true,
            ).apply {
                // The GDPR item carries the model's url as its helper text.
                helperText = gdprModel.url
            }
        }

        return mergedList
    }

}
