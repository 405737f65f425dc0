package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.local.settings.AdvancedSettingsRepository
import com.synevik.library.ui.models.settings.HcAdvancedSettings

internal class HcGetAdvancedSettingsUseCase(
    private val advancedSettingsRepository: AdvancedSettingsRepository,
) : UseCase {

    /**
     * Read fresh on every call, so a changed setting applies at once.
     */
    operator fun invoke(): HcAdvancedSettings = advancedSettingsRepository.settings
}
