package com.synevik.example

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.core.view.allViews
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.synevik.library.R
import com.synevik.library.core.SyneVik
import com.synevik.library.core.SyneVikInitProvider
import com.synevik.library.di.localServerUrl
import com.synevik.library.utils.views.messages.HcImagePartView
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.SyneVikServer
import server.Upload
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Runs the example host app under Robolectric, the Android host here: starts the server replacement and points
 * the SDK at it, starts the SDK as Android does (its init provider), then the host activity with the -D
 * properties as input, and every screen that is started after it. A PNG of each screen shown goes to
 * target/example/ once the screen has settled. Then the agent answers, sends an image that the customer opens in
 * the previewer, and the customer goes back to the chats list and starts a new chat (the steps below), each
 * screen saved the same way.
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

        val host = Intent(app, ExampleHostActivity::class.java)
        input.forEach { key -> System.getProperty(key)?.let { host.putExtra(key, it) } }
        val screens = mutableListOf<Activity>(Robolectric.buildActivity(ExampleHostActivity::class.java, host).setup().get())
        // What the agent and the customer do next, one step each time the screens are quiet: the agent
        // answers on the server replacement in the chat shown, then sends an image, which the customer taps;
        // the customer leaves the previewer, goes back to the chats list, then starts a new chat. A step gives
        // the name of the screen it leaves shown. A knowledge-base run has no steps.
        val steps = mutableListOf<(Activity) -> String>()
        if (host.getStringExtra("kbUrl") == null && host.getStringExtra("articleId") == null) steps += listOf<(Activity) -> String>({
            val chat = server.state.chats.last()
            val reply = Request.Builder().url("$localServerUrl/agent/${System.getProperty("organization")}/chats/${chat.id}/messages")
                .post("""{"text":"Hello, how can I help?"}""".toRequestBody()).build()
            OkHttpClient().newCall(reply).execute().close()
            "CHAT"
        }, {
            sendImage(server)
            "CHAT-with-image"
        }, { screen ->
            screen.window.decorView.allViews.firstOrNull { it is HcImagePartView && it.isShown }?.performClick()
            "IMAGE_PREVIEW"
        }, { screen ->
            screen.finish()
            screens.remove(screen)
            (screens.last() as ComponentActivity).onBackPressedDispatcher.onBackPressed()
            "CHATS_LIST"
        }, { screen ->
            screen.findViewById<View>(R.id.create_chat_button_container)?.performClick()
            "NEW_CHAT"
        })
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

    /** The agent's image message: a PNG uploaded to the replacement, sent by agent 7 to the customer's chat. */
    private fun sendImage(server: SyneVikServer) {
        val png = ByteArrayOutputStream().also { out ->
            Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888).apply {
                eraseColor(Color.rgb(70, 130, 180))
                Canvas(this).drawCircle(160f, 100f, 60f, Paint().apply { color = Color.rgb(255, 200, 40) })
            }.compress(Bitmap.CompressFormat.PNG, 100, out)
        }.toByteArray()
        server.state.uploads["sun"] = Upload("sun", "sun.png", "image/png", png)
        val chat = server.state.chatsOf(server.state.customers.last()).last()
        val file = "{\"url\":\"${server.url}/files/sun/sun.png\",\"resource_type\":\"image\",\"original_filename\":\"sun.png\"," +
            "\"name\":\"sun.png\",\"cdn_name\":\"sun\",\"extension\":\"png\",\"size\":${png.size}}"
        val request = Request.Builder().url("${server.url}/agent/${System.getProperty("organization")}/chats/${chat.id}/messages")
            .post("{\"agent\":7,\"text\":\"Here is the picture\",\"files\":[$file]}".toRequestBody()).build()
        OkHttpClient().newCall(request).execute().use { println("Agent's image message: ${it.code}") }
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
