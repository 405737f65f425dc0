/*
 * Robolectric tests of push notifications. Each test first calls start(), which boots the SDK
 * against the local server, grants notification permission, collects the SDK's local broadcast
 * events and initializes. Agent replies and broadcasts are created on the server, and their push
 * data is wrapped in a RemoteMessage. That message is passed either to SyneVik.showNotification or
 * to the SDK's Firebase service. The posted notifications are read back from the shadow
 * NotificationManager, their reply actions, content intents and in-app taps are driven by hand,
 * and the outcome is checked in the server's state.
 */
package com.synevik.library.utils.firebase

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import android.widget.EditText
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.RemoteMessage
import com.synevik.library.LocalServer
import com.synevik.library.R
import com.synevik.library.Result
import com.synevik.library.agent
import com.synevik.library.await
import com.synevik.library.closeScreens
import com.synevik.library.core.HCFirebaseMessagingService
import com.synevik.library.core.SyneVik
import com.synevik.library.openScreen
import com.synevik.library.startSdk
import com.synevik.library.ui.screens.chat.chat.HcChatFragment
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.Chat
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The push jobs as Android delivers them: the host's SyneVik.showNotification, the SDK's Firebase service, the
 * notification's reply and tap, against the server replacement (its pushes are the data maps Firebase would carry).
 */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {

    /**
     * Set in start(), so every test has to call start() before anything else.
     */
    private lateinit var app: Application
    /**
     * A copy-on-write list, so filtering it while a broadcast is being appended cannot throw a
     * concurrent modification error.
     */
    private val events = CopyOnWriteArrayList<Intent>()

    @After
    fun close() = closeScreens()

    private fun start() {
        app = startSdk()
        // Granted before anything is shown, so posting a notification is not refused for lack of
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Keeps every event intent the SDK broadcasts locally, to be filtered by type later.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { events += intent }
        }, IntentFilter(SyneVik.EVENTS))
        // initialize reports through a Result. Awaiting it and expecting no error makes sure the
        // customer exists on the server before the test goes on.
        assertNull(Result<Any?>().also { SyneVik.initialize("acme", 1, "acme-secret-1", null, null, it) }.await().error)
    }

    private fun events(type: SyneVik.Event) = events.filter { it.getSerializableExtra(SyneVik.EVENT_TYPE) == type }

    /**
     * The customer that initialize registered, being the server's most recent one.
     */
    private fun customer() = LocalServer.state.customers.last()

    /**
     * Read afresh on each access, so a wait sees notifications posted after it started.
     */
    private val notifications: List<Notification>
        get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Firebase carries data as string pairs, so the map becomes a bundle of strings for
     * RemoteMessage.
     */
    private fun bundle(data: Map<String, String>) = Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }

    /** The customer's chat with the agent's reply in it. */
    private fun agentReply(text: String): Chat {
        assertNull(Result<String>().also { SyneVik.sendMessage("Hello", false, it) }.await().error)
        val chat = LocalServer.state.chatsOf(customer()).last()
        agent("chats/${chat.id}/messages", """{"text":"$text"}""")
        return chat
    }

    /** The agent's reply in a chat, shown as the host hands its push on. */
    private fun shownReply(text: String): Chat = agentReply(text).also {
        // pushData gives the map the server would push for that message.
        SyneVik.showNotification(RemoteMessage(bundle(LocalServer.state.pushData(it.messages.last()))))
        await("notification") { notifications.isNotEmpty() }
    }

    /**
     * Depth-first: the view itself is tested before its children, and the first match down the
     * tree wins.
     */
    private fun View.find(found: (View) -> Boolean): View? =
        if (found(this)) this else (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.find(found) }

    /**
     * About a second of idling with short sleeps. It is used for checks that nothing happens,
     * which waiting for a condition cannot show.
     */
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    @Test
    fun aPushTheHostHandsOnShowsTheAgentWithAReplyActionABroadcastWithoutAndAnotherPushNothing() {
        start()
        val chat = agentReply("How can I help?")
        // Here the host's own code passes the push on, as it would from its own Firebase service.
        SyneVik.showNotification(RemoteMessage(bundle(LocalServer.state.pushData(chat.messages.last()))))
        await("notification") { notifications.size == 1 }
        val shown = notifications.single()
        // Customer notifications are posted on this channel.
        assertEquals("com.synevik.sdk.ANDROID.customer", shown.channelId)
        // The agent's name and text appear as the one message of a messaging-style notification.
        val message = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(shown)!!.messages.single()
        assertEquals("Ann Agent", message.person?.name)
        assertEquals("How can I help?", message.text.toString())
        // The first action is the inline reply.
        assertEquals(NotificationCompat.Action.SEMANTIC_ACTION_REPLY, NotificationCompat.getAction(shown, 0)?.semanticAction)
        // Showing the push also broadcasts the unread chats count, as a map from the key to a
        // string.
        assertEquals(mapOf(SyneVik.UNREAD_CHATS to "1"), events(SyneVik.Event.ON_UNREAD_COUNT_CHANGED).last().getSerializableExtra(SyneVik.EVENT_DATA))

        // On the server, a broadcast shows up as a new chat of the customer holding a single
        // message.
        agent("customers/${customer().id}/broadcasts", """{"text":"Spring sale"}""")
        val broadcast = LocalServer.state.chatsOf(customer()).last().messages.single()
        SyneVik.showNotification(RemoteMessage(bundle(LocalServer.state.pushData(broadcast))))
        await("broadcast notification") { notifications.size == 2 }
        // The broadcast's notification is found by its text, since the order of posted
        // notifications is not relied on. It gets no actions.
        assertEquals(0, NotificationCompat.getActionCount(notifications.first { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() == "Spring sale" }))

        // A data map without the SDK's fields is not the SDK's push, so no notification is added.
        SyneVik.showNotification(RemoteMessage(bundle(mapOf("title" to "The host's own"))))
        idle()
        assertEquals(2, notifications.size)
    }

    @Test
    fun theServiceSendsItsNewTokenShowsTheAgentsPushAndHandsAnotherToTheHost() {
        start()
        // The SDK's Firebase service is created as Android would create it. Intents are fed to it
        // through handleIntent, the way Firebase's own dispatch does.
        val service = Robolectric.buildService(HCFirebaseMessagingService::class.java).create().get()
        // A new-token intent is expected to send the token to the server as the device's push
        // token.
        service.handleIntent(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-1"))
        await("token on the server") { LocalServer.state.devices.last().pushToken == "fcm-1" }

        agentReply("Hi from the agent")
        // The server records each push together with the token it was sent to.
        val (token, data) = LocalServer.state.pushes.last()
        assertEquals("fcm-1", token)
        // A received-message intent carrying the push's data makes the service show the
        // notification.
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(bundle(data)))
        await("notification") { notifications.isNotEmpty() }
        assertEquals("Hi from the agent", notifications.single().extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // A message without the SDK's data goes to the host as an ON_FIREBASE_NOTIFICATION event
        // instead, and no notification is added.
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "The host's own"))
        await("the host's event") { events(SyneVik.Event.ON_FIREBASE_NOTIFICATION).isNotEmpty() }
        assertEquals(1, notifications.size)
    }

    @Test
    fun anInlineReplyGoesToTheChatAndIntoTheNotification() {
        start()
        val chat = shownReply("Anything else?")
        val reply = NotificationCompat.getAction(notifications.single(), 0)!!
        // The shadow keeps the intent that the reply action's pending intent would send.
        val intent = shadowOf(reply.actionIntent).savedIntent
        // The reply text goes under the key the SDK reads, as the system does with what the user
        // typed.
        RemoteInput.addResultsToIntent(reply.remoteInputs!!, intent, bundleOf("HC_EXTRA_TEXT_REPLY" to "No, thanks"))
        // Android hands the intent to the receiver that the reply's intent names.
        (Class.forName(intent.component!!.className).getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(app, intent)
        // The reply is expected on the server as a customer message in the same chat.
        await("the reply on the server") { chat.messages.any { it.from == "customer" && it.markdownText == "No, thanks" } }
        // The notification is then rebuilt with the reply after the agent's message.
        await("the notification updated") {
            NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notifications.single())!!.messages
                .map { it.text.toString() } == listOf("Anything else?", "No, thanks")
        }
        // A reply push whose author has an avatar extends the conversation as well.
        val withAvatar = LocalServer.state.pushData(chat.messages.last()) +
            mapOf("type" to "reply", "text" to "Me too", "avatar" to "${LocalServer.server.url}/files/none/avatar.png")
        // The same notification is expected to gain a third message, not a second notification to
        // be posted.
        SyneVik.showNotification(RemoteMessage(bundle(withAvatar)))
        await("the reply with an avatar in the notification") {
            NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notifications.single())!!.messages
                .map { it.text.toString() } == listOf("Anything else?", "No, thanks", "Me too")
        }
    }

    @Test
    fun tappingTheNotificationOpensTheMainActivityOnThatChat() {
        start()
        val chat = shownReply("Look here")
        // Sending the content intent starts an activity, which the shadow records instead of
        // launching.
        notifications.single().contentIntent.send()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(SyneVikMainActivity::class.java.name, opened.component?.className)
        // The activity is built from that recorded intent, as the system would build it.
        val activity = openScreen(SyneVikMainActivity::class.java, opened).get()
        // The chat fragment is added after the activity starts, so it is waited for.
        await("the chat") { activity.supportFragmentManager.findFragmentByTag("HcChatFragment") != null }
        val fragment = activity.supportFragmentManager.findFragmentByTag("HcChatFragment") as HcChatFragment
        // The fragment's chat_id argument is expected to be the chat the notification was shown
        // for.
        assertEquals(chat.id, fragment.requireArguments().getInt("chat_id"))
    }

    @Test
    fun theNotificationOfAnEarlierChatOverTheHostsScreensStillOpensThatChat() {
        start()
        // A host activity that is only named, passed as the screens to put under the SDK's.
        val hostScreen = Intent(Intent.ACTION_MAIN).setClassName(app, "com.example.host.Main")
        val first = agentReply("Look here")
        SyneVik.showNotification(RemoteMessage(bundle(LocalServer.state.pushData(first.messages.last()))), listOf(hostScreen))
        // The second message is sent with true, unlike the false used in agentReply. The chat it
        // lands in is read back as the server's latest chat for the customer.
        assertNull(Result<String>().also { SyneVik.sendMessage("Another question", true, it) }.await().error)
        val second = LocalServer.state.chatsOf(customer()).last()
        agent("chats/${second.id}/messages", """{"text":"On it"}""")
        SyneVik.showNotification(RemoteMessage(bundle(LocalServer.state.pushData(second.messages.last()))), listOf(hostScreen))
        // Both notifications must still be up.
        await("both notifications") { notifications.size == 2 }
        val tapped = notifications.single { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() == "Look here" }
        // The pending intent holds several intents: the host's screens first and the SDK's screen
        // last, which ends up on top.
        val chatScreen = shadowOf(tapped.contentIntent).savedIntents.last()
        assertEquals(SyneVikMainActivity::class.java.name, chatScreen.component?.className)
        val activity = openScreen(SyneVikMainActivity::class.java, chatScreen).get()
        await("the chat") { activity.supportFragmentManager.findFragmentByTag("HcChatFragment") != null }
        val fragment = activity.supportFragmentManager.findFragmentByTag("HcChatFragment") as HcChatFragment
        // Even after the second notification was shown, the earlier one still opens the first
        // chat.
        assertEquals(first.id, fragment.requireArguments().getInt("chat_id"))
    }

    @Test
    fun aBroadcastPushOpenedClickedAndRepliedToIsMarkedSoOnTheServer() {
        start()
        // The text is a markdown link followed by words, so on screen the message starts with the
        // link's label.
        agent("customers/${customer().id}/broadcasts", """{"text":"[Spring sale](https://shop.example.com) is on","type":1}""")
        val broadcast = LocalServer.state.chatsOf(customer()).last().messages.single()
        // The broadcast's own id, under which the server records its metrics.
        val id = broadcast.broadcast!!.get("id").asInt
        SyneVik.showNotification(RemoteMessage(bundle(LocalServer.state.pushData(broadcast))))
        await("notification") { notifications.isNotEmpty() }
        notifications.single().contentIntent.send()
        val activity = openScreen(SyneVikMainActivity::class.java, shadowOf(app).nextStartedActivity).get()
        // Each metric is a triple of broadcast id, action and source. Here all three are expected
        // with source "manual".
        await("opened") { Triple(id, "opened", "manual") in LocalServer.state.metrics }

        // A tap on the link that starts the broadcast's message.
        var text: TextView? = null
        // Searches the message list until the text view with the rendered broadcast appears.
        await("the broadcast's message") { text = activity.findViewById<View>(R.id.messages_list).find { it is TextView && it.text.startsWith("Spring sale") } as TextView?; text != null }
        // A down and an up at (1, 1) land on the start of the text, where the link is, and
        // together count as a tap on it.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { text!!.onTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }
        await("clicked") { Triple(id, "clicked", "manual") in LocalServer.state.metrics }

        activity.findViewById<EditText>(R.id.edtMsg).setText("Count me in")
        // Both send buttons are clicked, so the test does not depend on which one the layout
        // shows.
        listOf(R.id.btnSendIcon, R.id.btnSendText).forEach { activity.findViewById<View>(it).performClick() }
        await("replied") { Triple(id, "replied", "manual") in LocalServer.state.metrics }
    }
}
