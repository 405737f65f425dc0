package com.synevik.library.repository.storage.local.settings

/**
 * Settings kept in the "advanced" preferences file. No caller reads a value from it yet.
 */
interface AdvancedSettingsRepository
