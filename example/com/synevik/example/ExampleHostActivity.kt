package com.synevik.example

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.synevik.library.core.Callback
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.theme.HCTheme

/**
 * A host app's part: it initializes the SDK with its organization, application, user, options and a callback,
 * sends the texts it was given, then opens the screen its input asks for (a KB article by url or id, else the
 * chat). It prints every callback result and every HC_STATE / HC_EVENTS broadcast.
 *
 * Input (intent extras): organization, appId, secret, name, email, texts (separated by "|"), kbUrl, articleId.
 */
class ExampleHostActivity : Activity() {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val extras = intent.extras?.keySet()?.associateWith { intent.extras?.get(it) }
            println("${intent.action}: $extras")
        }
    }

    private fun <T> callback(call: String, next: () -> Unit = {}) = object : Callback<T>() {
        override fun onSuccess(result: T) {
            println("$call -> onSuccess($result)")
            next()
        }

        override fun onError(message: String) {
            println("$call -> onError($message)")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter().apply {
            addAction(SyneVik.STATE)
            addAction(SyneVik.EVENTS)
        })
        val user = HCUser.Builder().apply {
            intent.getStringExtra("name")?.let { withName(it) }
            intent.getStringExtra("email")?.let { withEmail(it) }
        }.build()
        val options = HCOptions.Builder().setTheme(HCTheme.Builder(HCTheme.Type.DEFAULT).build()).build()
        SyneVik.initialize(
            intent.getStringExtra("organization").orEmpty(),
            intent.getStringExtra("appId")?.toIntOrNull() ?: 0,
            intent.getStringExtra("secret").orEmpty(),
            user,
            options,
            callback("initialize") { send(intent.getStringExtra("texts")?.split("|").orEmpty()) }
        )
    }

    /** The callback of the text on its way: the SDK holds it only weakly, so the host keeps it. */
    private var sendCallback: Callback<String>? = null

    /** Sends the texts one after the other, each once the previous one is sent, then opens the screen. */
    private fun send(texts: List<String>) {
        val text = texts.firstOrNull() ?: return open()
        sendCallback = callback<String>("sendMessage($text)") { send(texts.drop(1)) }
        SyneVik.sendMessage(text, false, sendCallback)
    }

    private fun open() {
        val kbUrl = intent.getStringExtra("kbUrl")
        val articleId = intent.getStringExtra("articleId")?.toIntOrNull()
        when {
            kbUrl != null -> SyneVik.showKbScreen(kbUrl, null, callback("showKbScreen($kbUrl)"))
            articleId != null -> SyneVik.KB.openArticle(articleId)
            else -> SyneVik.showChatScreen(null, callback("showChatScreen"))
        }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        super.onDestroy()
    }
}
