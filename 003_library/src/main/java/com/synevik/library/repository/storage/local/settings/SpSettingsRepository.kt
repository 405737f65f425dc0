/*
 * Persists the SDK settings in one SharedPreferences file, each value under its own key, with the
 * options handled by HcSdkOptionsProvider. Getters read the preferences on every call and fall
 * back to fixed defaults when a key is absent. Setters write through apply(), so the next read
 * sees the new value at once while the disk write happens later. Applications are stored as Gson
 * JSON, one entry per app id. clear() wipes every key in this preferences file, which returns all
 * getters to their defaults.
 */
package com.synevik.library.repository.storage.local.settings

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.remote.application.NApplicationResponse

internal class SpSettingsRepository(
    private val sp: SharedPreferences,
    private val gson: Gson,
) : SettingsRepository {

    /**
     * Built on the same sp and gson as this class.
     */
    private val optionsProvider = HcSdkOptionsProvider(sp, gson)

    /**
     * Null while no options were saved; the provider alone would give the defaults.
     */
    override val options: HCOptions?
        get() = optionsProvider.getOptions().takeIf { sp.contains(KEY_OPTIONS) }

    override fun saveOptions(options: HCOptions?) = optionsProvider.saveOptions(options)

    override val primaryLanguage: String
        get() = sp.getString(KEY_PRIMARY_LANGUAGE, null) ?: ""

    override fun setPrimaryLanguage(language: String) = putString(KEY_PRIMARY_LANGUAGE, language)

    /**
     * Falls back through primaryLanguage: with nothing saved it is the empty string, and with only
     * primary "en" saved it is "en" until setCurrentLanguage stores its own value.
     */
    override val currentLanguage: String
        get() = sp.getString(KEY_CURRENT_LANGUAGE, null) ?: primaryLanguage

    override fun setCurrentLanguage(language: String) = putString(KEY_CURRENT_LANGUAGE, language)

    /**
     * Branding, attachments and rating requests default to true when never set, while the chat
     * threshold defaults to off, with count 0 and time 0.
     */
    override val isBrandingEnabled: Boolean
        get() = sp.getBoolean(KEY_BRANDING, true)

    override fun setBrandingShown(shown: Boolean) = putBoolean(KEY_BRANDING, shown)

    override val isAttachmentsEnabled: Boolean
        get() = sp.getBoolean(KEY_ATTACHMENTS, true)

    override fun setFileAttachmentAllowed(allowed: Boolean) = putBoolean(KEY_ATTACHMENTS, allowed)

    override val isRequestRatingEnabled: Boolean
        get() = sp.getBoolean(KEY_REQUEST_RATING, true)

    override fun setRequestRatingEnabled(enabled: Boolean) = putBoolean(KEY_REQUEST_RATING, enabled)

    override fun isChatsThresholdEnabled(): Boolean = sp.getBoolean(KEY_THRESHOLD_ENABLED, false)

    override fun setChatCreationThresholdEnabled(enabled: Boolean) = putBoolean(KEY_THRESHOLD_ENABLED, enabled)

    override fun getMaxChatsCount(): Int = sp.getInt(KEY_THRESHOLD_COUNT, 0)

    override fun setChatCreationThresholdCount(count: Int) {
        sp.edit().putInt(KEY_THRESHOLD_COUNT, count).apply()
    }

    override fun getChatsCreationThresholdTime(): Long = sp.getLong(KEY_THRESHOLD_TIME, 0L)

    override fun setChatCreationThresholdTime(time: Long) {
        sp.edit().putLong(KEY_THRESHOLD_TIME, time).apply()
    }

    /**
     * -1 marks no open window; saveChatsThresholdStartTime(null) removes the key, so this default
     * comes back.
     */
    override fun getChatsThresholdStartTime(): Long = sp.getLong(KEY_THRESHOLD_START, -1L)

    override fun saveChatsThresholdStartTime(time: Long?) {
        if (time == null) sp.edit().remove(KEY_THRESHOLD_START).apply()
        else sp.edit().putLong(KEY_THRESHOLD_START, time).apply()
    }

    /**
     * Each app id gets its own key, e.g. appId 42 reads "application_42"; a missing entry gives
     * null without calling Gson.
     */
    override fun getApplication(appId: Int): NApplicationResponse? =
        sp.getString(KEY_APPLICATION + appId, null)?.let { gson.fromJson(it, NApplicationResponse::class.java) }

    override fun setApplication(appId: Int, application: NApplicationResponse) =
        putString(KEY_APPLICATION + appId, gson.toJson(application))

    override fun clear() {
        sp.edit().clear().apply()
    }

    private fun putString(key: String, value: String) {
        sp.edit().putString(key, value).apply()
    }

    private fun putBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    companion object {
        private const val KEY_OPTIONS = "options_data"
        private const val KEY_PRIMARY_LANGUAGE = "kb_primary_language"
        private const val KEY_CURRENT_LANGUAGE = "kb_current_language"
        private const val KEY_BRANDING = "branding_enabled"
        private const val KEY_ATTACHMENTS = "attachments_enabled"
        private const val KEY_REQUEST_RATING = "request_rating_enabled"
        private const val KEY_THRESHOLD_ENABLED = "chats_threshold_enabled"
        private const val KEY_THRESHOLD_COUNT = "chats_threshold_count"
        private const val KEY_THRESHOLD_TIME = "chats_threshold_time"
        private const val KEY_THRESHOLD_START = "chats_threshold_start"
        private const val KEY_APPLICATION = "application_"
    }
}
