/*
 * Builds a KbLocale from the stored primary and current languages. The getter reads the settings
 * again on each access, so a caller that reads it once holds a snapshot.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.ui.models.knowledge_base.KbLocale

internal class HcGetKbLocaleUseCase(
    private val settingsRepository: SettingsRepository,
) : UseCase {
    val locale: KbLocale
        get() =
            KbLocale(
                primary = settingsRepository.primaryLanguage,
                current = settingsRepository.currentLanguage,
            )
}
