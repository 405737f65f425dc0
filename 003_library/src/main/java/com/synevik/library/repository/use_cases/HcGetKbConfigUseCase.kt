/*
 * Loads the knowledge-base config, saves its primary language and resets the current language to
 * that primary language when needed. It then maps the config with NKbConfigToKbConfigMapper. The
 * settings writes happen before mapping, so they stay saved even if mapping then fails, and each
 * failure is rethrown through mapException.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.models.mappers.kb.config.NKbConfigToKbConfigMapper
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.utils.extensions.mapException

internal class HcGetKbConfigUseCase(
    private val remoteRepository: HcRemoteRepository,
    private val settingsRepository: SettingsRepository,
    private val getKbLocaleUseCase: HcGetKbLocaleUseCase,
) : UseCase {
    suspend fun fetchConfig() =
        try {
            val config = remoteRepository.getKnowledgeBaseConfig()
            // first throws NoSuchElementException when no language is marked primary, and the
            // catch below turns that into a mapped exception.
            val primaryLangTag = config.languages.first { it.primary }.langTag

            val currentLocale = getKbLocaleUseCase.locale

            // Fall back to the primary language when the current one is unset or no longer offered
            if (currentLocale.current.isNotBlank()) {
                if (config.languages.map { it.langTag }.contains(currentLocale.current).not()) {
                    settingsRepository.setCurrentLanguage(primaryLangTag)
                }
            } else {
                settingsRepository.setCurrentLanguage(primaryLangTag)
            }
            settingsRepository.setPrimaryLanguage(primaryLangTag)

            NKbConfigToKbConfigMapper().map(config)
        } catch (e: Exception) {
            throw e.mapException()
        }
}
