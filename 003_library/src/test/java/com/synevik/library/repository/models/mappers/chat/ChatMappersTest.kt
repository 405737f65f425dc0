/*
 * Maps a chat JSON object through NChatDataToChatInfoMapper, with the mapper and the Gson that
 * parses the JSON both taken from a Koin container the test builds. koinApplication creates a
 * standalone container that is not registered as the global Koin instance.
 */
package com.synevik.library.repository.models.mappers.chat

import com.google.gson.Gson
import com.synevik.library.di.databaseModule
import com.synevik.library.di.loggerModule
import com.synevik.library.di.mappersModule
import com.synevik.library.di.messagingModule
import com.synevik.library.di.metricsModule
import com.synevik.library.di.notificationsModule
import com.synevik.library.di.preChatModule
import com.synevik.library.di.repositoryModule
import com.synevik.library.di.sharedPrefsRepository
import com.synevik.library.di.socketModule
import com.synevik.library.di.storageModule
import com.synevik.library.di.utilsModule
import com.synevik.library.di.viewModelModule
import com.synevik.library.di.wardensModule
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChatMappersTest {

    @Test
    fun aChatFromTheServerBecomesTheChatTheScreensShow() = runBlocking {
        // The modules SyneVik starts with, in a container of this test's own.
        val koin = koinApplication {
            androidContext(RuntimeEnvironment.getApplication())
            modules(databaseModule, sharedPrefsRepository, socketModule, storageModule, repositoryModule, mappersModule,
                messagingModule, preChatModule, viewModelModule, utilsModule, notificationsModule, loggerModule, metricsModule,
                wardensModule)
        }.koin
        // locked true is expected to surface as isLockedByBot. communicatedAgents lists 4 twice,
        // so the mapped set of 4 and 5 shows that duplicates collapse.
        val json = """{"id":7,"status":2,"unreadMessagesCount":3,"locked":true,"communicatedAgents":[4,4,5]}"""

        val chat = koin.get<NChatDataToChatInfoMapper>().map(koin.get<Gson>().fromJson(json, NChatData::class.java))

        assertEquals(7, chat.id)
        assertEquals(3, chat.unreadMessagesCount)
        assertTrue(chat.isLockedByBot)
        assertEquals(setOf(4, 5), chat.communicatedAgents)
    }
}
