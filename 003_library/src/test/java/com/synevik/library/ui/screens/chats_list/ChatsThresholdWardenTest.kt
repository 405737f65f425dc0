/*
 * Tests ChatsThresholdWarden against real settings stored in Robolectric shared preferences, with
 * a limit of 2 chats inside a 600000 ms window. With no chats recorded the state is Allowed. Two
 * chats created 1 s and 0.5 s ago reach the limit, so the state turns NotAllowed. Advancing the
 * main looper by ten minutes brings it back to Allowed without any further call, so the warden
 * itself schedules the re-check on that looper.
 */
package com.synevik.library.ui.screens.chats_list

import android.content.Context
import android.os.Looper
import com.google.gson.Gson
import com.synevik.library.repository.storage.local.settings.SpSettingsRepository
import com.synevik.library.repository.use_cases.HcGetChatsCreationThresholdUseCase
import com.synevik.library.utils.logger.HcLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatsThresholdWardenTest {

    @Test
    fun newChatsWaitWhileTheLimitIsReachedInsideTheWindow() {
        val settings = SpSettingsRepository(
            RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE), Gson()
        ).apply {
            setChatCreationThresholdEnabled(true)
            setChatCreationThresholdCount(2)
            setChatCreationThresholdTime(600_000)
        }
        val warden = ChatsThresholdWarden(HcGetChatsCreationThresholdUseCase(settings, HcLogger()), HcLogger())
        assertEquals(ChatCreationAllowedState.Allowed, warden.chatCreationAllowedState.value)

        val now = System.currentTimeMillis()
        warden.onChatsCountChanged(now - 1_000, listOf(now - 1_000, now - 500))
        assertTrue(warden.chatCreationAllowedState.value is ChatCreationAllowedState.NotAllowed)

        // Ten minutes equal the 600_000 ms window set above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        assertEquals(ChatCreationAllowedState.Allowed, warden.chatCreationAllowedState.value)
    }
}
