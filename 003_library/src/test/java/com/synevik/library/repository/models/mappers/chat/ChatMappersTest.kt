package com.synevik.library.repository.models.mappers.chat

import com.google.gson.Gson
import com.synevik.library.di.diModule1
import com.synevik.library.di.diModule10
import com.synevik.library.di.diModule11
import com.synevik.library.di.diModule12
import com.synevik.library.di.diModule13
import com.synevik.library.di.diModule14
import com.synevik.library.di.diModule2
import com.synevik.library.di.diModule3
import com.synevik.library.di.diModule4
import com.synevik.library.di.diModule5
import com.synevik.library.di.diModule6
import com.synevik.library.di.diModule7
import com.synevik.library.di.diModule8
import com.synevik.library.di.diModule9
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
            modules(diModule1(), diModule2(), diModule3(), diModule4(), diModule5(), diModule6(), diModule7(),
                diModule8(), diModule9(), diModule10(), diModule11(), diModule12(), diModule13(), diModule14())
        }.koin
        val json = """{"id":7,"status":2,"unreadMessagesCount":3,"locked":true,"communicatedAgents":[4,4,5]}"""

        val chat = koin.get<NChatDataToChatInfoMapper>().map(koin.get<Gson>().fromJson(json, NChatData::class.java))

        assertEquals(7, chat.id)
        assertEquals(3, chat.unreadMessagesCount)
        assertTrue(chat.isLockedByBot)
        assertEquals(setOf(4, 5), chat.communicatedAgents)
    }
}
