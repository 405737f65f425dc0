package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.local.settings.SettingsRepository

internal class HcSetKbLocaleUseCase(
    private val settingsRepository: SettingsRepository,
) : UseCase {

    /**
     * Stores code as the knowledge base's current language.
     */
    operator fun invoke(code: String) {
        settingsRepository.setCurrentLanguage(code)
    }
}
