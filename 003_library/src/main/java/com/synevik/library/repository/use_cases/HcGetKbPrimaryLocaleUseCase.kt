package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.local.settings.SettingsRepository

internal class HcGetKbPrimaryLocaleUseCase(
    private val settingsRepository: SettingsRepository,
) : UseCase {

    /**
     * The knowledge base's primary language, as stored by the last config fetch.
     */
    val primaryLocale: String
        get() = settingsRepository.primaryLanguage
}
