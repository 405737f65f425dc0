/*
 * Checks the chat screen through ChatScreen, whose texts, messages, chats, events and touch
 * methods the tests call, while agent() plays the agent's side against the server. Most tests
 * start with chatWith, which opens the chats list, waits for the socket, creates a chat, sends its
 * first message and waits until it is marked sent and CHAT_CREATED has arrived. It returns the
 * screen together with the server's record of the chat. The tests then compare what the screen
 * shows with that record's messages, rating, status and locked fields.
 */
package com.synevik.library.ui.screens.chat

import com.synevik.library.R
import com.synevik.library.agent
import com.synevik.library.awaitSocket
import com.synevik.library.closeScreens
import com.synevik.library.core.SyneVik
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.ChatScreen
import com.synevik.library.ui.screens.chat.additional_views.team_offline.HcTeamOfflineFragment
import com.synevik.library.ui.screens.chat.chat.HcChatFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.Chat

/** The chat screen's jobs, from SyneVik.showChatScreen on, with the agent's side on the server replacement. */
@RunWith(RobolectricTestRunner::class)
class ChatScreenJobsTest {

    /**
     * Runs closeScreens after every test method.
     */
    @After
    fun close() = closeScreens()

    /** Opens the screen, starts a new chat from the chats list and sends its first message. */
    private fun chatWith(first: String = "Hello"): Pair<ChatScreen, Chat> {
        val screen = ChatScreen()
        screen.waitFor("chats list") { screen.texts().contains("New chat") }
        // Waits for the socket before creating the chat, so live events from the agent's side
        // reach the screen.
        awaitSocket()
        screen.tap(R.id.create_chat_button_container)
        screen.waitFor("chat") { screen.activity.findViewById<android.view.View>(R.id.edtMsg) != null }
        screen.send(first)
        screen.waitFor("sent") { screen.messages().any { it.isSent } }
        // The screen takes the chat as its own (CHAT_CREATED) before the agent's side acts in it.
        screen.waitFor("created") { screen.events.any { it.getSerializableExtra(SyneVik.EVENT_TYPE) == SyneVik.Event.CHAT_CREATED } }
        // The customer must have exactly one chat on the server, the one just created.
        return screen to screen.chats().single()
    }

    /**
     * Only the customer's own messages, so agent replies do not change counts or the single()
     * calls below.
     */
    private fun ChatScreen.customerMessages() = messages().filter { it.from == MessageModel.From.CUSTOMER }

    @Test
    fun sentMessagesShowAreMarkedSentAndReachTheServer() {
        val (screen, chat) = chatWith()
        screen.send("Is anyone there?")
        // Two sent customer messages: "Hello" from chatWith and the new one.
        screen.waitFor("both sent") { screen.customerMessages().count { it.isSent } == 2 }
        assertTrue(screen.texts(screen.activity.findViewById(R.id.messages_list)).containsAll(listOf("Hello", "Is anyone there?")))
        // Server texts are trimmed before they are compared, in send order.
        assertEquals(listOf("Hello", "Is anyone there?"), chat.messages.map { it.text.trim() })
    }

    @Test
    fun theAgentsReplyTypingAndReadingShowLive() {
        val (screen, chat) = chatWith()
        screen.waitFor("sent") { screen.customerMessages().any { it.isSent } }
        agent("chats/${chat.id}/typing")
        screen.waitFor("typing") { screen.texts().any { it.contains("is typing") } }
        // The agent's typing shows first, then the reply; the customer's message stays unread
        // until the agent's read call.
        agent("chats/${chat.id}/messages", """{"text":"Hi, how can I help?"}""")
        screen.waitFor("reply") { screen.texts().contains("Hi, how can I help?") }
        // single() holds because "Hello" is the only customer message in this chat.
        assertFalse(screen.customerMessages().single().isRead)
        agent("chats/${chat.id}/read")
        screen.waitFor("read") { screen.customerMessages().single().isRead }
    }

    @Test
    fun aDraftTypedAndLeftIsThereWhenTheChatOpensAgain() {
        val (screen, _) = chatWith()
        // Typed but not sent; after close and reopen the draft is back beside the earlier "Hello".
        screen.type("Half a thought")
        screen.close()
        // The message area's keyboard-height popup closes with the screen.
        assertTrue(screen.windows().none { it.javaClass.simpleName == "PopupDecorView" })
        val again = screen.reopen()
        again.waitFor("draft") { again.texts().contains("Half a thought") }
        assertTrue(again.texts().contains("Hello"))
    }

    @Test
    fun theTeamOfflineViewShowsWhileNoAgentIsOnline() {
        // Agent 7 is set offline before the screen opens; finally sets it online again even when
        // an assertion fails.
        agent("agents/7/online", """{"online":false}""")
        try {
            val offline = ChatScreen()
            offline.waitFor("chats list") { offline.texts().contains("New chat") }
            offline.tap(R.id.create_chat_button_container)
            // The as? cast and orEmpty give false while HcChatFragment is not attached yet,
            // instead of throwing.
            fun offlineShown() = (offline.activity.supportFragmentManager.findFragmentByTag("HcChatFragment") as? HcChatFragment)
                ?.childFragmentManager?.fragments.orEmpty().any { it is HcTeamOfflineFragment }
            offline.waitFor("team offline") { offlineShown() }
            // The team's state comes again, still offline: the view stays.
            agent("agents/7/online", """{"online":false}""")
            offline.settle()
            assertTrue(offlineShown())
        } finally {
            agent("agents/7/online", """{"online":true}""")
        }
    }

    @Test
    fun whenTheAgentClosesTheChatTheCustomerRatesIt() {
        val (screen, chat) = chatWith()
        agent("chats/${chat.id}/close")
        val excellent = screen.activity.getString(R.string.hc_chat_rating_values_excellent)
        screen.waitFor("rating") { screen.texts().contains(excellent) }
        // A press that the list takes over (cancelled) rates nothing.
        screen.touch(excellent, android.view.MotionEvent.ACTION_CANCEL)
        screen.settle()
        // The cancelled press leaves the server's rating null; a full touch then sets it.
        assertEquals(null, chat.rating)
        screen.touch(excellent)
        screen.waitFor("rated") { chat.rating != null }
    }

    @Test
    fun theCustomerEndsTheChat() {
        val (screen, chat) = chatWith()
        screen.waitFor("sent") { screen.customerMessages().any { it.isSent } }
        screen.touch(screen.activity.findViewById(R.id.action_more))
        // "End chat" is tapped twice: first in the more menu, then on the confirmation dialog,
        // whose button has the same text.
        screen.tap("End chat")
        screen.waitFor("dialog") { screen.shown(screen.activity.getString(R.string.hc_end_chat_dialog_title)) != null }
        screen.tap("End chat")
        screen.waitFor("closed") { chat.status == Chat.CLOSED }
    }

    @Test
    fun tappingOneOfTheBotsAnswerVariantsSendsIt() {
        val (screen, chat) = chatWith()
        // A locked message with a collection of two options; tapping "Pears" sends that value as
        // the chat's last message and unlocks the chat.
        agent("chats/${chat.id}/messages", """{"text":"Which fruit?","locked":true,
            "parameters":{"option":"fruit","fieldType":"collection","options":[{"id":"a","value":"Apples"},{"id":"p","value":"Pears"}]}}""")
        screen.waitFor("variants") { screen.texts().contains("Pears") }
        screen.tap("Pears")
        screen.waitFor("answer") { chat.messages.last().text == "Pears" }
        assertFalse(chat.locked)
    }

    @Test
    fun theHostSeesWhichScreenIsShownAndClosesIt() {
        val (screen, _) = chatWith()
        assertTrue(SyneVik.isChatVisible())
        SyneVik.closeChat()
        screen.waitFor("closed") { screen.activity.isFinishing }
        // SCREEN_OPENED events arrive in order: the chats list first, then the chat.
        assertEquals(listOf(SyneVik.Screen.CHATS_LIST, SyneVik.Screen.CHAT), screen.screens(SyneVik.Event.SCREEN_OPENED))
    }
}

