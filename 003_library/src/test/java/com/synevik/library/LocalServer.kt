package com.synevik.library

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelStore
import com.synevik.library.core.Callback
import com.synevik.library.core.SyneVik
import com.synevik.library.core.SyneVikInitProvider
import com.synevik.library.core.SyneVikViewModel
import com.synevik.library.di.localServerUrl
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.repository.use_cases.HcObserveSocketStatusUseCase
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.SyneVikServer

/**
 * The server replacement of stubs/server on a free localhost port, started once for the test run, with the
 * SDK's hosts pointed at it through localServerUrl.
 */
object LocalServer {
    val server: SyneVikServer by lazy { SyneVikServer().also { localServerUrl = it.start() } }
    val state get() = server.state
}

/**
 * Starts the SDK the way Android starts it, through the init provider of its manifest, against the server.
 * The SDK object outlives a test in Robolectric's process, so the SDK that an earlier test started is stopped
 * first (its view model, socket and Koin). When this test initialized the SDK before, the provider's start
 * initializes it again from what it stored; that run ends before the test goes on, so that it can't end after
 * (and overwrite the state of) the test's own initialize.
 */
fun startSdk(): Application {
    LocalServer.server
    if (SyneVik.isStarted()) {
        val koin = SyneVik.koinApp.koin
        koin.get<SocketRepository>().disconnect()
        ViewModelStore().apply { put("sdk", koin.get<SyneVikViewModel>()) }.clear()
        SyneVik.koinApp.close()
        SyneVik::class.java.getDeclaredField("router").apply { isAccessible = true }.set(SyneVik, null)
    }
    Robolectric.setupContentProvider(SyneVikInitProvider::class.java)
    await("the provider's initialization") { SyneVik.getState() != SyneVik.State.LOADING }
    return SyneVik.koinApp.koin.get<android.content.Context>() as Application
}

private fun SyneVik.isStarted() = try {
    koinApp.koin
    true
} catch (e: UninitializedPropertyAccessException) {
    false
}

private val screens = mutableListOf<ActivityController<*>>()

/** Creates, starts and resumes the activity that the intent starts, as Android does; closeScreens() closes it. */
fun <T : Activity> openScreen(type: Class<T>, intent: Intent): ActivityController<T> =
    Robolectric.buildActivity(type, intent).setup().also { screens += it }

/**
 * Closes the screens that the test opened (pause, stop, destroy, as leaving them does); the test classes that open
 * screens call it after each test. A screen left open took the SDK's late updates after its test ended, and
 * Robolectric laid it out while it set up the next test, before there was an activity thread (a
 * NullPointerException in a text's line breaking, reported on the next test).
 */
fun closeScreens() = screens.onEach { it.close() }.clear()

/** Runs the main looper, where the SDK's coroutines resume, until the condition holds. */
fun await(what: String = "condition", timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    fail("Timed out waiting for $what")
}

/** Waits for the customer's real-time channel, so that no event of the agent's side is missed. */
fun awaitSocket() = await("socket") { SyneVik.koinApp.koin.get<HcObserveSocketStatusUseCase>()().value.isUserEventsSubscribed }

/** A host's callback that keeps what it got. */
class Result<T> : Callback<T>() {
    var done = false
    var value: T? = null
    var error: String? = null
    override fun onSuccess(result: T) {
        value = result
        done = true
    }

    override fun onError(error: String) {
        this.error = error
        done = true
    }

    /** Waits for the answer. */
    fun await(): Result<T> = apply { await("callback") { done } }
}

/** The agent side of the server replacement: POSTs the JSON body to /agent/<organization>/<path>, returns the answer. */
fun agent(path: String, body: String = "{}", organization: String = "acme"): String {
    val request = okhttp3.Request.Builder().url("${LocalServer.server.url}/agent/$organization/$path")
        .post(okhttp3.RequestBody.create(null, body)).build()
    return okhttp3.OkHttpClient().newCall(request).execute().use {
        if (!it.isSuccessful) fail("agent $path: ${it.code} ${it.body?.string()}")
        it.body!!.string()
    }
}
