/*
 * Checks SpSettingsRepository over a SharedPreferences file named settings, with a new instance
 * per call to stand for a restart. It covers the chat-creation threshold's flag, count, time and
 * window start, plus the saved options and the primary language.
 */
package com.synevik.library.repository.storage.local.settings

import android.content.Context
import com.google.gson.Gson
import com.synevik.library.core.options.HCOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StorageSettingsRepositoryTest {

    private val sp = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)

    private fun repository() = SpSettingsRepository(sp, Gson())

    @Test
    fun chatsThresholdAndItsWindowStartAreRemembered() {
        repository().run {
            setChatCreationThresholdEnabled(true)
            setChatCreationThresholdCount(3)
            setChatCreationThresholdTime(600_000)
            saveChatsThresholdStartTime(42)
        }

        repository().run {
            assertTrue(isChatsThresholdEnabled())
            assertEquals(3, getMaxChatsCount())
            assertEquals(600_000L, getChatsCreationThresholdTime())
            assertEquals(42L, getChatsThresholdStartTime())
            // Saving null stores no start time.
            saveChatsThresholdStartTime(null)
        }
        // With no start time stored, the getter returns -1.
        assertEquals(-1L, repository().getChatsThresholdStartTime())
    }

    @Test
    fun optionsAreNullUntilSavedAndClearWipesThem() {
        // Options read as null until something has been saved.
        assertNull(repository().options)
        // The test checks only that the default options read back as non-null.
        repository().saveOptions(HCOptions.createDefault())
        repository().setPrimaryLanguage("de")

        assertNotNull(repository().options)
        // setPrimaryLanguage is read back through currentLanguage.
        assertEquals("de", repository().currentLanguage)
        // clear() takes the saved options back to null.
        repository().clear()
        assertNull(repository().options)
    }
}
