/*
 * Checks SpCustomerRepository over a SharedPreferences file named customer. Each repository() call
 * makes a new instance on that file, standing for an SDK restart, so every read must come from the
 * stored preferences. The tests cover the user and last-chat values, both kinds of clear, and the
 * device id's change flag.
 */
package com.synevik.library.repository.storage.local.client

import android.content.Context
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StorageCustomerRepositoryTest {

    private val sp = RuntimeEnvironment.getApplication().getSharedPreferences("customer", Context.MODE_PRIVATE)

    private fun repository() = SpCustomerRepository(sp, Gson())

    @Test
    fun userAndLastChatSurviveRestartAndAPlainClearKeepsTheDevice() {
        repository().run {
            userId = 12
            lastChatId = 3
            isLastChatBroadcast = true
            deviceId = 5
        }

        repository().run {
            assertEquals(12, userId)
            assertEquals(3, lastChatId)
            // Clears only the last chat id; the user id stays.
            clearLastChatId()
            assertNull(lastChatId)
            // clear() drops the user and last-chat data but keeps deviceId, as the checks below
            // show.
            clear()
        }
        assertNull(repository().userId)
        assertFalse(repository().isLastChatBroadcast)
        assertEquals(5, repository().deviceId)
    }

    @Test
    fun deviceIdIsFlaggedForUpdateOnlyWhenItChanges() {
        repository().deviceId = 5
        // The second value is true when the stored id changes. Writing 5 first gives true, writing
        // 5 again gives false, and then writing 6 gives true.
        assertEquals(5 to true, repository().getDeviceIdWithLiveInfo())

        repository().deviceId = 5
        assertEquals(5 to false, repository().getDeviceIdWithLiveInfo())

        repository().deviceId = 6
        assertEquals(6 to true, repository().getDeviceIdWithLiveInfo())
    }
}
