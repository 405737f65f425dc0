package com.synevik.library.ui.screens

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.allViews
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.LocalServer
import com.synevik.library.R
import com.synevik.library.Result
import com.synevik.library.await
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.openScreen
import com.synevik.library.startSdk
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.chat.adapters.MessagesAdapter
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import org.robolectric.Shadows.shadowOf
import server.Customer
import java.util.concurrent.CopyOnWriteArrayList

/** Ann, whose name and e-mail fill the pre-chat form's fields. */
val ann: HCUser = HCUser.Builder().withName("Ann").withEmail("ann@example.com").build()

/**
 * The SDK started by its provider against the server replacement, initialized for the application, and the
 * screen that SyneVik.showChatScreen starts, driven as a user would: taps and typing on its views.
 */
internal class ChatScreen(appId: Int = 1, secret: String = "acme-secret-1", user: HCUser? = ann, fresh: Boolean = true) {

    /** The HC_EVENTS broadcasts the host receives. */
    val events = CopyOnWriteArrayList<Intent>()
    private val app = if (fresh) startSdk() else SyneVik.koinApp.koin.get<Context>() as android.app.Application
    private val controller = run {
        if (fresh) {
            LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) { events += intent }
            }, IntentFilter(SyneVik.EVENTS))
            Result<Any?>().also { SyneVik.initialize("acme", appId, secret, user, null, it) }.await()
        }
        SyneVik.showChatScreen()
        openScreen(SyneVikMainActivity::class.java, shadowOf(app).nextStartedActivity)
    }
    val activity: SyneVikMainActivity = controller.get()

    /** The customer the SDK registered on the server. */
    val customer: Customer get() = LocalServer.state.customers.last()

    fun chats() = LocalServer.state.chatsOf(customer)

    /** Leaves the screen as the back button does, through its pause, stop and destroy. */
    fun close() { controller.pause().stop().destroy() }

    /** Opens the screen again, as the host's next showChatScreen does. */
    fun reopen() = ChatScreen(fresh = false)

    fun waitFor(what: String, condition: () -> Boolean) = await(what, condition = condition)

    /** Lets the screen settle for a while (the real-time channel answers on its own threads). */
    fun settle(ms: Long = 1500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    fun views(root: View = activity.window.decorView): List<View> = root.allViews.toList()

    /** The texts on screen. */
    fun texts(root: View = activity.window.decorView) = views(root).filterIsInstance<TextView>().map { it.text.toString() }

    /** The windows' views, topmost first (the screen, its dialogs and menus). */
    @Suppress("UNCHECKED_CAST")
    fun windows(): List<View> = (Class.forName("android.view.WindowManagerGlobal").getDeclaredField("mViews")
        .apply { isAccessible = true }.get(android.view.WindowManagerGlobal.getInstance()) as List<View>).reversed()

    /** The text's view in the topmost window that shows it. */
    fun shown(text: String) = windows().firstNotNullOfOrNull { w -> views(w).filterIsInstance<TextView>().lastOrNull { it.text.toString() == text } }

    /** Taps the view of the topmost window that shows the text (or its nearest clickable parent). */
    fun tap(text: String) {
        waitFor(text) { shown(text) != null }
        var view: View? = shown(text)
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
    }

    /** Taps the topmost view with the id. */
    fun tap(id: Int) = views().last { it.id == id }.performClick()

    /** Touches the view that shows the text, down and up (or the lift given) at its middle, through the screen's window. */
    fun touch(text: String, lift: Int = android.view.MotionEvent.ACTION_UP) = touch(views().last { it is TextView && it.text.toString() == text }, lift)

    /** Touches the view, down and up (or the lift given) at its middle, through the screen's window. */
    fun touch(view: View, lift: Int = android.view.MotionEvent.ACTION_UP) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        for (action in listOf(android.view.MotionEvent.ACTION_DOWN, lift)) {
            activity.window.decorView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0))
        }
    }

    /** Types into the message field and taps send. */
    fun send(text: String) {
        type(text)
        tap(R.id.btnSendIcon)
    }

    fun type(text: String) = activity.findViewById<EditText>(R.id.edtMsg)!!.setText(text)

    /** The messages the chat's list holds, newest first. */
    fun messages(): List<MessageModel> = (activity.findViewById<RecyclerView>(R.id.messages_list)?.adapter as? MessagesAdapter)?.data.orEmpty()

    /** The screens of the SCREEN_OPENED / SCREEN_CLOSED broadcasts, in order. */
    fun screens(type: SyneVik.Event) = events.filter { it.getSerializableExtra(SyneVik.EVENT_TYPE) == type }
        .mapNotNull { it.getSerializableExtra(SyneVik.SCREEN_TYPE) }
}
