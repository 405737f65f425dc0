/*
 * Runs the SDK's socket use cases, taken from its Koin graph, against the local server's real-time
 * side. A helper signs a customer in, creates a chat by sending a message, and collects every
 * socket event into a shared list on an IO scope. Each test then triggers agent actions on the
 * local server and polls until matching events appear in that list. The scope is cancelled after
 * each test, so a collector never outlives its test.
 */
package com.synevik.library.repository.socket

import com.synevik.library.LocalServer
import com.synevik.library.Result
import com.synevik.library.agent
import com.synevik.library.await
import com.synevik.library.awaitSocket
import com.synevik.library.core.SyneVik
import com.synevik.library.repository.socket.SocketRepository.SocketEvent
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.repository.storage.local.token.Token
import com.synevik.library.repository.use_cases.HcEmitTypingEventsUseCase
import com.synevik.library.repository.use_cases.HcInitSocketRepositoryUseCase
import com.synevik.library.repository.use_cases.HcObserveSocketEventsUseCase
import com.synevik.library.repository.use_cases.HcObserveSocketStatusUseCase
import com.synevik.library.repository.use_cases.HcSubscribeOnTypingEventsUseCase
import com.synevik.library.startSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.Chat
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The real-time channel of the SDK (SocketRepository and its use cases, from the SDK's Koin graph) against
 * the server replacement's Socket.IO side.
 */
@RunWith(RobolectricTestRunner::class)
class RealtimeChannelTest {

    /**
     * This IO scope runs the event collector and is cancelled in stop after each test.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * The collector's coroutine writes to this list while the test thread reads it; a
     * CopyOnWriteArrayList lets both proceed without locks.
     */
    private val events = CopyOnWriteArrayList<SocketEvent>()
    /**
     * A getter, so it reads whichever Koin app SyneVik holds at each access.
     */
    private val koin get() = SyneVik.koinApp.koin

    /** A customer with a chat holding one message, and the socket's events collected from then on. */
    private fun customerWithChat(): Chat {
        startSdk()
        Result<Any?>().also { SyneVik.initialize("acme", 2, "acme-secret-2", null, null, it) }.await()
        // The chat exists only once this send reaches the server, so the next wait polls for it.
        SyneVik.sendMessage("Hello")
        val customer = LocalServer.state.customers.last()
        await("chat") { LocalServer.state.chatsOf(customer).isNotEmpty() }
        // Collection starts only after the chat exists, so its events are among the first
        // collected.
        scope.launch { koin.get<HcObserveSocketEventsUseCase>()().collect { events += it } }
        await("collector") { events.isNotEmpty() } // Idle: the collector gets the events from here on.
        awaitSocket()
        // single() fails the test if the send produced more than one chat.
        return LocalServer.state.chatsOf(customer).single()
    }

    /**
     * Polls until some event of type T matches, then returns the newest match. Events already in
     * the list count too, which is why tests clear the list before waiting for a repeat of the
     * same event type.
     */
    private inline fun <reified T : SocketEvent> awaitEvent(crossinline match: (T) -> Boolean = { true }): T {
        await(T::class.java.simpleName) { events.any { it is T && match(it) } }
        return events.filterIsInstance<T>().last { match(it) }
    }

    @After
    fun stop() = scope.cancel()

    @Test
    fun theAgentsRepliesReadsAndTypingArriveAndTheCustomersTypingReachesTheServer() {
        val chat = customerWithChat()

        // One agent message should raise three events: the message itself, and both unread
        // counters going to 1.
        agent("chats/${chat.id}/messages", """{"text":"How can I help?"}""")
        val reply = awaitEvent<SocketEvent.NewMessage> { it.message.from == "agent" }.message
        assertEquals("How can I help?", reply.text)
        assertEquals(chat.id, reply.chat)
        assertEquals("agent", reply.from)
        assertEquals(1, awaitEvent<SocketEvent.ChatMessagesUnreadChanged>().data.count)
        assertEquals(1, awaitEvent<SocketEvent.ChatsUnreadChanged>().data.unreadChatsCount)

        agent("chats/${chat.id}/read")
        val read = awaitEvent<SocketEvent.MessagesRead>()
        assertEquals(chat.id, read.chatId)
        // The read event must list exactly the ids of the customer's own messages in the chat, as
        // the server holds them.
        assertEquals(chat.messages.filter { it.from == "customer" }.map { it.id }, read.messagesIds)

        // The agent's typing reaches only a socket that subscribed to the chat's typing.
        koin.get<HcSubscribeOnTypingEventsUseCase>()(chat.id)
        // The subscription reaches the replacement on its own time: the agent types until the event arrives.
        await("typing") { agent("chats/${chat.id}/typing", """{"agent":7}"""); events.any { it is SocketEvent.TypingMessage } }
        // The agent id 7 sent in the typing body comes back as the typing item's id.
        assertEquals(7, awaitEvent<SocketEvent.TypingMessage>().typingItem.id)

        // Sends the customer's typing text "Is it" for the chat. The server's customerTyping map
        // is polled until it holds that text.
        koin.get<HcEmitTypingEventsUseCase>()(chat.id, "Visitor", chat.customer.id, "en", "Is it")
        await("customer typing") { server().customerTyping[chat.id] == "Is it" }
    }

    @Test
    fun aDroppedConnectionReconnectsAndABadTokenIsRefused() {
        val chat = customerWithChat()

        // The server cuts the customer's socket; the client must report Disconnected and then
        // connect again on its own.
        server().dropCustomer(chat.customer.id)
        awaitEvent<SocketEvent.Disconnected>()
        // Cleared so that the wait below sees only a Connected event that follows the drop, not
        // the one from setup.
        events.clear()
        awaitEvent<SocketEvent.Connected>()
        awaitSocket()
        // A message that arrives after the reconnect shows the new connection still receives
        // events.
        agent("chats/${chat.id}/messages", """{"text":"Still there?"}""")
        assertEquals("Still there?", awaitEvent<SocketEvent.NewMessage> { it.message.from == "agent" }.message.text)

        // Stores an access token the server will not accept, then restarts the socket with it.
        koin.get<SecureRepository>().setAccessToken("acme", Token("acme", "not-a-token", 3600))
        // Cleared again, so the checks below see only events from this attempt.
        events.clear()
        koin.get<HcInitSocketRepositoryUseCase>().execute()
        awaitEvent<SocketEvent.Disconnected>()
        // A refused token must leave the status disconnected and must add no Connected event.
        assertFalse(koin.get<HcObserveSocketStatusUseCase>()().value.isConnected)
        assertTrue(events.none { it is SocketEvent.Connected })
    }

    /**
     * The local server's Socket.IO side, used here to drop sockets and to read the customer's
     * typing.
     */
    private fun server() = LocalServer.server.realtime
}
