package com.synevik.library.core

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.startSdk
import com.synevik.library.ui.screens.knowledge_base.article.HcKbArticleActivity
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.utils.extensions.sendHcState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host app's calls on SyneVik, with the SDK started the way an app starts it: by the init
 * provider that the manifest declares.
 */
@RunWith(RobolectricTestRunner::class)
class SyneVikJobsTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private class Result<T> : Callback<T>() {
        var success: Any? = "none"
        var error: String? = null
        override fun onSuccess(result: T) { success = result }
        override fun onError(error: String) { this.error = error }
    }

    /**
     * The SDK object keeps the context it was started with, so everything that needs the started
     * SDK is checked in this one test.
     */
    @Test
    fun startsWithoutInitializeRefusesWhatNeedsTheCustomerAndOpensItsScreens() {
        startSdk()
        assertTrue(SyneVik.koinApp.koin.getOrNull<SyneVikViewModel>() != null)
        assertFalse(SyneVik.isInitialized())
        assertFalse(SyneVik.getState().isInitialized)
        assertEquals("3.4.0", SyneVik.getVersion())
        assertEquals(HCTheme.Type.DEFAULT, SyneVik.getTheme().theme)

        val count = Result<Int>()
        SyneVik.getUnreadChatsCount(count)
        assertEquals(0, count.success)

        val tracked = Result<Any?>()
        SyneVik.trackEvent("opened", "https://example.com", "Example", tracked)
        assertEquals("SDK is not initialized", tracked.error)

        // Started once per process, the SDK keeps the context it was started with.
        val app = SyneVik.koinApp.koin.get<Context>() as Application
        val opened = Result<Any?>()
        SyneVik.showChatScreen(callback = opened)
        assertNull(opened.success)
        val chat = shadowOf(app).nextStartedActivity
        assertEquals(SyneVikMainActivity::class.java.name, chat.component?.className)

        SyneVik.showKbScreen("https://kb.example.com/article/7")
        val kb = shadowOf(app).nextStartedActivity
        assertEquals("https://kb.example.com/article/7", kb.getStringExtra("kb_article_url"))

        SyneVik.KB.openArticle(7)
        assertEquals(HcKbArticleActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        // A push that the host hands on becomes a notification with the agent's text.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val push = RemoteMessage.Builder("sender@fcm").setData(
            mapOf("chatId" to "12", "type" to "message", "authorName" to "Ann", "text" to "Hello")
        ).build()
        SyneVik.showNotification(push)
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The notification is built once the font request answers, on a thread of its own.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (manager.allNotifications.isNotEmpty()) break
            Thread.sleep(100)
        }
        val style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(manager.allNotifications.single())
        assertEquals("Hello", style?.messages?.single()?.text.toString())
    }

    @Test
    fun stateChangesReachTheHostAsLocalBroadcasts() {
        var received: Any? = null
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received = intent.getSerializableExtra(SyneVik.STATE_TYPE)
            }
        }, IntentFilter(SyneVik.STATE))
        app.sendHcState(SyneVik.State.READY)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SyneVik.State.READY, received)
    }
}
