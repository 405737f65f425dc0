package com.synevik.library.repository.storage.local.settings

import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.remote.application.NApplicationResponse
import com.synevik.library.utils.theme_controller.ThemeController

interface SettingsRepository : ThemeController.DefaultThemeProvider {

    /**
     * Null until options are saved.
     */
    val options: HCOptions?

    fun saveOptions(options: HCOptions?)

    /**
     * Knowledge base languages; empty until set.
     */
    val primaryLanguage: String

    fun setPrimaryLanguage(language: String)

    val currentLanguage: String

    fun setCurrentLanguage(language: String)

    val isBrandingEnabled: Boolean

    fun setBrandingShown(shown: Boolean)

    val isAttachmentsEnabled: Boolean

    fun setFileAttachmentAllowed(allowed: Boolean)

    val isRequestRatingEnabled: Boolean

    /**
     * Stores the application's rating request flag, read back as isRequestRatingEnabled.
     */
    fun setRequestRatingEnabled(enabled: Boolean)

    fun isChatsThresholdEnabled(): Boolean

    fun setChatCreationThresholdEnabled(enabled: Boolean)

    fun getMaxChatsCount(): Int

    fun setChatCreationThresholdCount(count: Int)

    /**
     * Window length in milliseconds.
     */
    fun getChatsCreationThresholdTime(): Long

    fun setChatCreationThresholdTime(time: Long)

    /**
     * Start of the current window in epoch milliseconds, -1 when none is open.
     */
    fun getChatsThresholdStartTime(): Long

    fun saveChatsThresholdStartTime(time: Long?)

    fun getApplication(appId: Int): NApplicationResponse?

    fun setApplication(appId: Int, application: NApplicationResponse)

    fun clear()
}
