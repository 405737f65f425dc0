/*
 * Checks which screen SyneVik.showChatScreen opens first and how the chats list behaves, through
 * ChatScreen and agent() against the server. The first test opens the screen for two applications:
 * one starts on the chats list with both choices shown, the other on the knowledge base. The
 * second builds two chats, gives one of them agent replies and checks row order, last message and
 * unread count before opening it. The third fills the chat-creation threshold and checks that the
 * new-chat button disappears.
 */
package com.synevik.library.ui.screens.chats_list

import com.synevik.library.R
import com.synevik.library.Result
import com.synevik.library.agent
import com.synevik.library.awaitSocket
import com.synevik.library.closeScreens
import com.synevik.library.core.SyneVik
import com.synevik.library.ui.screens.ChatScreen
import com.synevik.library.ui.screens.knowledge_base.base.HcKbBaseFragment
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The main screen's first choice and the chats list, from SyneVik.showChatScreen on. */
@RunWith(RobolectricTestRunner::class)
class ChatsListJobsTest {

    /**
     * Runs closeScreens after every test method.
     */
    @After
    fun close() = closeScreens()

    @Test
    fun theScreenOpensOnTheChatsListOrTheKnowledgeBaseAsTheApplicationSays() {
        val chatFirst = ChatScreen()
        chatFirst.waitFor("chats list") { chatFirst.screens(SyneVik.Event.SCREEN_OPENED).isNotEmpty() }
        assertEquals(listOf(SyneVik.Screen.CHATS_LIST), chatFirst.screens(SyneVik.Event.SCREEN_OPENED))
        assertTrue(chatFirst.texts().containsAll(listOf(R.string.hc_type_chat, R.string.hc_type_kb).map { chatFirst.activity.getString(it) }))
        chatFirst.close()
        chatFirst.waitFor("closed") { chatFirst.screens(SyneVik.Event.SCREEN_CLOSED).isNotEmpty() }
        assertEquals(listOf(SyneVik.Screen.CHATS_LIST), chatFirst.screens(SyneVik.Event.SCREEN_CLOSED))

        // Application 2 with its own secret opens on the knowledge base instead.
        val kbFirst = ChatScreen(appId = 2, secret = "acme-secret-2")
        // Runs pending fragment transactions so the knowledge base fragment is attached before it
        // is looked for.
        kbFirst.activity.supportFragmentManager.executePendingTransactions()
        assertTrue(kbFirst.activity.supportFragmentManager.fragments.any { it is HcKbBaseFragment })
        assertTrue(!SyneVik.isChatsListVisible())
        kbFirst.close()
    }

    @Test
    fun theListShowsEachChatsLastMessageAndUnreadCountAndOpensOne() {
        val screen = ChatScreen()
        awaitSocket()
        // Two SDK sends leave the customer with two chats, which the list shows as two rows.
        Result<String>().also { SyneVik.sendMessage("First", true, it) }.await()
        Result<String>().also { SyneVik.sendMessage("Second", true, it) }.await()
        val first = screen.chats().first()
        agent("chats/${first.id}/messages", """{"text":"Reply"}""")
        agent("chats/${first.id}/messages", """{"text":"Reply again"}""")
        val list = screen.activity.findViewById<RecyclerView>(R.id.chats_list)!!
        // Row 0 is the chat with the latest replies: it shows "Reply again" and an unread count of
        // 2, and row 1 shows "Second".
        screen.waitFor("rows") { list.childCount == 2 && screen.texts(list.getChildAt(0)).contains("Reply again") }
        assertTrue(screen.texts(list.getChildAt(0)).contains("2"))
        assertTrue(screen.texts(list.getChildAt(1)).contains("Second"))

        screen.tap("Reply again")
        screen.waitFor("chat") { screen.messages().size == 3 }
        // The opened chat lists its messages newest first.
        assertEquals(listOf("Reply again", "Reply", "First"), screen.messages().map { it.text?.trim() })
        // Opening the chat brings its unread count on the server down to 0.
        screen.waitFor("read") { first.unread == 0 }
    }

    @Test
    fun aNewChatStartsFromTheListUntilTheChatsCreationThresholdIsReached() {
        val screen = ChatScreen()
        screen.waitFor("chats list") { screen.texts().contains("New chat") }
        screen.tap(R.id.create_chat_button_container)
        screen.waitFor("chat") { SyneVik.isChatVisible() }
        screen.send("Hello")
        screen.waitFor("chat on the server") { screen.chats().size == 1 }
        // Takes the last view with that id in the tree.
        val button = screen.views().last { it.id == R.id.create_chat_button_container }
        assertTrue(button.isVisible)

        // acme app 1 takes 3 new chats an hour.
        repeat(2) { Result<String>().also { SyneVik.sendMessage("More", true, it) }.await() }
        // 1 chat from the button plus 2 sent here makes 3, the hourly limit, so the button hides
        // and the refusal text shows.
        screen.waitFor("refused") { !button.isVisible }
        assertTrue(screen.texts().contains("Too many new chats: wait a while to start another"))
    }
}
