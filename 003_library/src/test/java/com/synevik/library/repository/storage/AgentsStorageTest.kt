/*
 * Stores a DAgent row through Room and reads it back via HcStorageRepository over RoomRepository.
 * The check is that it returns as a user model with derived fields. Each test instance creates its
 * own database and closes it afterwards.
 */
package com.synevik.library.repository.storage

import com.synevik.library.repository.storage.database.HcSdkDatabase
import com.synevik.library.repository.storage.database.RoomRepository
import com.synevik.library.repository.storage.database.models.chat.agents.DAgent
import com.synevik.library.ui.models.chat.HcUserModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AgentsStorageTest {

    private val database = HcSdkDatabase.create(RuntimeEnvironment.getApplication(), true)

    @After
    fun close() = database.close()

    @Test
    fun storedAgentsComeBackAsUserModels() = runBlocking {
        // The agent row has id 7 and the full name Ann Lee, and its online flag is set.
        database.agentsDao().insert(DAgent(7, "a.png", "agent", "Ann Lee", "en", true, false, true))
        val storage = HcStorageRepository(RoomRepository(database))

        val agent = storage.getAgent(7)!!
        assertEquals("Ann Lee", agent.name)
        // shortName takes the initials of the full name: Ann Lee gives AL.
        assertEquals("AL", agent.shortName)
        // avatarColor comes from the id through HcUserModel.pickAvatarColor, so id 7 must give the
        // same color both ways.
        assertEquals(HcUserModel.pickAvatarColor(7), agent.avatarColor)
        assertEquals(true, agent.isOnline)
        assertEquals(listOf(7), storage.getAllAgents().map { it.id })
        // An id with no stored row gives null.
        assertNull(storage.getAgent(9))
    }
}
