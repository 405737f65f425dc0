/*
 * Switches on both the chat logger and the debug flag in the advanced settings preferences.
 */
package com.synevik.library.repository.use_cases

import android.content.SharedPreferences
import androidx.core.content.edit

internal class EnableDebugModeUseCase(
    private val advancedSettingsSp: SharedPreferences,
) : UseCase {

    fun execute() {
        // Both flags are written in one edit and applied together.
        advancedSettingsSp.edit {
            putBoolean("enable_logger_chat", true)
            putBoolean("enable_debug", true)
        }
    }
}
