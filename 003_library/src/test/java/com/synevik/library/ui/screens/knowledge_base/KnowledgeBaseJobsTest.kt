package com.synevik.library.ui.screens.knowledge_base

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.synevik.library.LocalServer
import com.synevik.library.Result
import com.synevik.library.await
import com.synevik.library.core.SyneVik
import com.synevik.library.startSdk
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The knowledge base's jobs through its screens, opened by SyneVik's calls, against the server replacement's KB. */
@RunWith(RobolectricTestRunner::class)
class KnowledgeBaseJobsTest {

    private lateinit var app: Application

    private fun start(organization: String = "acme", appId: Int = 2, secret: String = "acme-secret-2") {
        app = startSdk()
        Result<Any?>().also { SyneVik.initialize(organization, appId, secret, null, null, it) }.await()
    }

    /** The screen the SDK started last, created and resumed. */
    private fun started(): Activity {
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun Activity.texts(): List<TextView> = mutableListOf<TextView>().also { collect(window.decorView, it) }

    private fun collect(view: View, into: MutableList<TextView>) {
        if (!view.isShown) return
        if (view is TextView) into += view
        if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it), into) }
    }

    /** Waits for a shown text, returns its view. */
    private fun Activity.shown(text: String): TextView {
        await("\"$text\" shown") { texts().any { it.text.toString() == text } }
        return texts().first { it.text.toString() == text }
    }

    private fun View.tap() {
        var v: View? = this
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    @Test
    fun browseCategoriesACategoryAndAnArticleCountsAView() {
        start()
        SyneVik.showChatScreen()
        val screen = started()
        screen.shown("Getting started").tap()
        screen.shown("Your account")
        screen.shown("Create an account").tap()
        screen.shown("Sign up in two minutes")
        await("view counted") { LocalServer.state.organizations["acme"]!!.kb!!.viewers(102) == 1 }
    }
}
