package com.synevik.library.repository.storage.local.settings

import com.synevik.library.ui.models.settings.HcAdvancedSettings

/**
 * Settings kept in the "advanced" preferences file.
 */
interface AdvancedSettingsRepository {

    /**
     * Read from the preferences on every access.
     */
    val settings: HcAdvancedSettings
}
