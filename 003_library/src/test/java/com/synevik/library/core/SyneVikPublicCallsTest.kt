/*
 * Runs SyneVik's public calls end to end against LocalServer. Each test calls start, which starts
 * the SDK, subscribes to its broadcasts and runs initialize; it then makes calls through Result
 * callbacks and checks both the callback's value or error and what LocalServer's state recorded.
 * The received list is the one piece of state the helpers share: the receiver appends to it, while
 * events and the await conditions read it. Every Result is awaited before its value or error is
 * read.
 */
package com.synevik.library.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.JsonParser
import com.synevik.library.LocalServer
import com.synevik.library.Result
import com.synevik.library.agent
import com.synevik.library.await
import com.synevik.library.awaitSocket
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.startSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.Customer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * SyneVik's public calls as a host app makes them, with the SDK started by its provider, against the server
 * replacement.
 */
@RunWith(RobolectricTestRunner::class)
class SyneVikPublicCallsTest {

    /** The HC_STATE and HC_EVENTS broadcasts the host receives. */
    private val received = CopyOnWriteArrayList<Intent>()

    /**
     * Returns the awaited initialize Result so callers can check its error. The defaults are an
     * application id and secret that LocalServer accepts, as the first assertion of the initialize
     * test shows. Each call registers one more receiver, so after a second start in the same test
     * every later broadcast lands in received twice.
     */
    private fun start(appId: Int = 2, secret: String = "acme-secret-2", user: HCUser? = null, options: HCOptions? = null): Result<Any?> {
        val app = startSdk()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received += intent
            }
        }, IntentFilter().apply { addAction(SyneVik.STATE); addAction(SyneVik.EVENTS) })
        return Result<Any?>().also { SyneVik.initialize("acme", appId, secret, user, options, it) }.await()
    }

    /**
     * Keeps only EVENTS broadcasts whose EVENT_TYPE extra equals type. The count covers everything
     * received since start, not just the last call.
     */
    private fun events(type: SyneVik.Event) =
        received.filter { it.action == SyneVik.EVENTS && it.getSerializableExtra(SyneVik.EVENT_TYPE) == type }

    /**
     * The customer LocalServer recorded last; after forceUpdateUser this is the one carrying the
     * new userId.
     */
    private fun customer(): Customer = LocalServer.state.customers.last()

    /**
     * The String value is the sent message as JSON for the host, which the send test parses.
     */
    private fun send(text: String, forceNewChat: Boolean = false) =
        Result<String>().also { SyneVik.sendMessage(text, forceNewChat, it) }.await()

    /**
     * A good start leaves the SDK READY and broadcasts READY. Re-initializing the already READY
     * SDK with a wrong secret, or with the unknown application id 99, puts the server's HTTP
     * status at the start of the error and moves the state to ERROR_INITIALIZATION.
     */
    @Test
    fun initializeReadiesTheSdkAndRefusesAWrongSecretOrApplication() {
        assertNull(start().error)
        assertEquals(SyneVik.State.READY, SyneVik.getState())
        assertTrue(SyneVik.isInitialized())
        await("READY broadcast") { received.any { it.getSerializableExtra(SyneVik.STATE_TYPE) == SyneVik.State.READY } }

        assertTrue(start(secret = "wrong").error!!.startsWith("HTTP 403"))
        assertEquals(SyneVik.State.ERROR_INITIALIZATION, SyneVik.getState())
        assertTrue(start(appId = 99).error!!.startsWith("HTTP 404"))
        assertEquals(SyneVik.State.ERROR_INITIALIZATION, SyneVik.getState())
    }

    /**
     * There are three good sends and one refused send. First creates the only chat, Second lands
     * in it, and Third with forceNewChat opens a new chat that becomes the last one. The empty
     * text fails with error_empty_message, and the MESSAGE_SENDING count of 3 shows it raised no
     * event.
     */
    @Test
    fun sendMessageCreatesAChatThenSendsToItUnlessANewOneIsForced() {
        start()
        assertNull(send("First").error)
        val first = LocalServer.state.chatsOf(customer()).single()
        val second = send("Second")
        // The host's JSON holds the part's plain text only, not the styled text's internals.
        val part = JsonParser.parseString(second.value).asJsonObject["parts"].asJsonArray.single().asJsonObject
        assertEquals(setOf("text"), part.keySet())
        assertEquals(listOf("First", "Second"), first.messages.map { it.markdownText })
        assertNull(send("Third", forceNewChat = true).error)
        assertEquals(listOf("Third"), LocalServer.state.chatsOf(customer()).last().messages.map { it.markdownText })
        assertEquals("error_empty_message", send("").error)
        assertEquals(3, events(SyneVik.Event.MESSAGE_SENDING).size)
    }

    /**
     * updateUser with the same userId changes the name and email in the SDK and in the server's
     * customer attributes. forceUpdateUser with another userId logs the previous device out.
     */
    @Test
    fun updateUserAndForceUpdateUserReachTheServerAndComeBack() {
        start(user = HCUser.Builder().withUserId("u-7").withName("Ann").build())
        val updated = Result<HCUser>().also {
            SyneVik.updateUser(HCUser.Builder().withUserId("u-7").withName("Ann B").withEmail("ann@example.com").build(), it)
        }.await()
        assertEquals("ann@example.com", updated.value?.email)
        assertEquals("Ann B", customer().attributes.get("name").asString)
        assertEquals("u-7", SyneVik.getUser()?.userId)

        // This is read before forceUpdateUser, so the loggedOut check looks at the device that was
        // in use up to then.
        val device = LocalServer.state.devices.last()
        val other = Result<HCUser>().also { SyneVik.forceUpdateUser(HCUser.Builder().withUserId("u-8").withName("Bo").build(), it) }.await()
        assertEquals("u-8", other.value?.userId)
        assertTrue(device.loggedOut)
        assertEquals("u-8", customer().userId)
    }

    /**
     * The agent's reply raises ON_UNREAD_COUNT_CHANGED. Its EVENT_DATA maps UNREAD_CHATS to the
     * string 1, while getUnreadChatsCount returns the Int 1 for the same unread chat.
     */
    @Test
    fun theUnreadCountFollowsTheAgentsReplies() {
        start()
        send("Hello")
        val chat = LocalServer.state.chatsOf(customer()).single()
        awaitSocket()
        agent("chats/${chat.id}/messages", """{"text":"Hi"}""")
        await("count broadcast") { events(SyneVik.Event.ON_UNREAD_COUNT_CHANGED).isNotEmpty() }
        assertEquals(mapOf(SyneVik.UNREAD_CHATS to "1"), events(SyneVik.Event.ON_UNREAD_COUNT_CHANGED).last().getSerializableExtra(SyneVik.EVENT_DATA))
        assertEquals(1, Result<Int>().also { SyneVik.getUnreadChatsCount(it) }.await().value)
    }

    @Test
    fun chatUrlThemeAndVersion() {
        // getChatUrl is null until the first message creates a chat. After that it ends with
        // /v2/chats/ and that chat's id.
        start(options = HCOptions.Builder().setTheme(HCTheme.Builder(HCTheme.Type.DARK).build()).build())
        assertNull(SyneVik.getChatUrl())
        send("Hello")
        assertTrue(SyneVik.getChatUrl()!!.endsWith("/v2/chats/${LocalServer.state.chatsOf(customer()).single().id}"))
        assertEquals(HCTheme.Type.DARK, SyneVik.getTheme().theme)
        assertEquals("3.4.0", SyneVik.getVersion())
    }

    @Test
    fun trackEventInBothFormsReachesTheServer() {
        // Both trackEvent forms give the event name as the value. LocalServer keeps the events in
        // call order, with the page title under data.title and the map's entries directly under
        // data.
        start()
        send("Hello")
        assertEquals("opened", Result<Any?>().also { SyneVik.trackEvent("opened", "https://example.com/p", "Page", it) }.await().value)
        assertEquals("paid", Result<Any?>().also { SyneVik.trackEvent("paid", mapOf("sum" to 5), it) }.await().value)
        val events = customer().events
        assertEquals(listOf("opened", "paid"), events.map { it.get("name").asString })
        assertEquals("Page", events[0].getAsJsonObject("data").get("title").asString)
        assertEquals(5, events[1].getAsJsonObject("data").get("sum").asInt)
    }

    @Test
    fun logoutDropsTheCustomerAndTheServerSeesTheDeviceLoggedOut() {
        // The session is found through the stored access token. After logout its device is logged
        // out, getUser and the token are null, and the unread count falls back to 0.
        start(user = HCUser.Builder().withUserId("u-9").build())
        val token = SyneVik.koinApp.koin.get<SecureRepository>().getAccessToken()!!.value
        val session = LocalServer.state.sessions.single { it.accessToken == token }
        val device = session.device
        // The start's first ping is in: a request still on its way after the logout would sign the device in again.
        await("ping") { session.customer.online }
        assertNull(Result<Any?>().also { SyneVik.logout(it) }.await().error)
        assertTrue(device.loggedOut)
        assertNull(SyneVik.getUser())
        assertNull(SyneVik.koinApp.koin.get<SecureRepository>().getAccessToken())
        assertEquals(0, Result<Int>().also { SyneVik.getUnreadChatsCount(it) }.await().value)
    }
}
