/*
 * Saves SDK options to settings after replacing the theme with the mapped legacy theme when one is
 * set. Returns the same options object, or null for null input.
 */
package com.synevik.library.repository.use_cases

import android.content.Context
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.theme.LegacyThemeMapper
import com.synevik.library.repository.storage.local.settings.SettingsRepository

class HcSaveOptionsUseCase(
    private val context: Context,
    private val settingsRepository: SettingsRepository,
) : UseCase {

    suspend fun saveOptions(opts: HCOptions?): HCOptions? {
        if (opts == null) {
            return null
        }

        // Mapping legacy theme to theme if given
        opts.theme = opts.themeLegacy?.let {
            // Without a legacy theme, the existing theme is kept unchanged.
            LegacyThemeMapper(context).map(options = it)
        } ?: opts.theme

        settingsRepository.saveOptions(opts)

        return opts
    }
}
