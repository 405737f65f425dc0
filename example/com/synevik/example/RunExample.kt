package com.synevik.example

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.synevik.library.R
import com.synevik.library.core.SyneVik
import com.synevik.library.core.SyneVikInitProvider
import com.synevik.library.di.localServerUrl
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.SyneVikServer
import java.io.File

/**
 * Runs the example host app under Robolectric, the Android host here: starts the server replacement and points
 * the SDK at it, starts the SDK as Android does (its init provider), then the host activity with the -D
 * properties as input, and every screen that is started after it. A PNG of each screen shown goes to
 * target/example/ once the screen has settled. Then the agent answers and the customer opens that chat, goes
 * back and starts a new one (the steps below), each screen saved the same way.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RunExample {

    private val input = listOf("organization", "appId", "secret", "name", "email", "texts", "kbUrl", "articleId")

    @Test
    fun run() {
        val server = SyneVikServer()
        localServerUrl = server.start()
        println("Server replacement: $localServerUrl")
        Robolectric.setupContentProvider(SyneVikInitProvider::class.java)
        val app = RuntimeEnvironment.getApplication()

        var changed = System.currentTimeMillis()
        var toShoot: String? = null
        var shots = 0
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val screen = intent.getSerializableExtra("HC_SCREEN_TYPE")
                if (intent.getSerializableExtra(SyneVik.EVENT_TYPE) == SyneVik.Event.SCREEN_OPENED && screen != null) {
                    toShoot = screen.toString()
                    changed = System.currentTimeMillis()
                }
            }
        }, IntentFilter(SyneVik.EVENTS))

        // What the agent and the customer do next, one step each time the screens are quiet: the agent
        // answers on the server replacement in the chat shown; the customer goes back to the chats list,
        // then starts a new chat. A step gives the name of the screen it leaves shown.
        val steps = mutableListOf<(Activity) -> String>({
            val chat = server.state.chats.last()
            val reply = okhttp3.Request.Builder().url("$localServerUrl/agent/${System.getProperty("organization")}/chats/${chat.id}/messages")
                .post(okhttp3.RequestBody.create(null, """{"text":"Hello, how can I help?"}""")).build()
            okhttp3.OkHttpClient().newCall(reply).execute().close()
            "CHAT"
        }, { screen ->
            (screen as ComponentActivity).onBackPressedDispatcher.onBackPressed()
            "CHATS_LIST"
        }, { screen ->
            screen.findViewById<View>(R.id.create_chat_button_container)?.performClick()
            "NEW_CHAT"
        })

        val host = Intent(app, ExampleHostActivity::class.java)
        input.forEach { key -> System.getProperty(key)?.let { host.putExtra(key, it) } }
        val screens = mutableListOf<Activity>(Robolectric.buildActivity(ExampleHostActivity::class.java, host).setup().get())
        val end = System.currentTimeMillis() + 90_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { started ->
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(started.component!!.className) as Class<Activity>
                screens += Robolectric.buildActivity(type, started).setup().get()
                toShoot = type.simpleName
                changed = System.currentTimeMillis()
            }
            val quiet = System.currentTimeMillis() - changed
            toShoot?.takeIf { quiet > 3_000 }?.let {
                save(screens.last(), "${++shots}-$it")
                toShoot = null
            }
            if (toShoot == null && screens.size > 1 && quiet > 5_000) {
                if (steps.isEmpty()) break
                toShoot = steps.removeAt(0)(screens.last())
                changed = System.currentTimeMillis()
            }
            Thread.sleep(50)
        }
        server.stop()
    }

    private fun save(activity: Activity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/example/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved: ${file.path}")
    }
}
