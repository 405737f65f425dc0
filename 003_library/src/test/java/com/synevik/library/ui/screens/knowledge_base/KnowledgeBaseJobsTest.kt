/*
 * Drives the knowledge base through the screens SyneVik's calls start, against each organization's
 * KB data held in LocalServer. start initializes the SDK for an organization and application
 * without a user, and started creates and resumes whatever activity the SDK launched last. Views
 * are found by their shown text through shown, which also looks in the latest dialog and waits
 * until the text appears, and tap climbs to the nearest ancestor with a click listener. Server
 * effects such as view counts, ratings and session tokens are read back through kb() and compared
 * with values taken before each action.
 */
package com.synevik.library.ui.screens.knowledge_base

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.allViews
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.LocalServer
import com.synevik.library.R
import com.synevik.library.Result
import com.synevik.library.await
import com.synevik.library.closeScreens
import com.synevik.library.core.SyneVik
import com.synevik.library.openScreen
import com.synevik.library.repository.storage.HcStorageRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.repository.use_cases.HcGetKbLocaleUseCase
import com.synevik.library.startSdk
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.utils.views.rating_view.HCRatingBlock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlinx.coroutines.runBlocking
import java.time.Duration

/** The knowledge base's jobs through its screens, opened by SyneVik's calls, against the server replacement's KB. */
@RunWith(RobolectricTestRunner::class)
class KnowledgeBaseJobsTest {

    /**
     * Set by start from startSdk.
     */
    private lateinit var app: Application

    @After
    fun close() = closeScreens()

    private fun start(organization: String = "acme", appId: Int = 2, secret: String = "acme-secret-2") {
        app = startSdk()
        // No user is passed, only the organization and application credentials.
        Result<Any?>().also { SyneVik.initialize(organization, appId, secret, null, null, it) }.await()
    }

    /**
     * Both !! throw if the organization is unknown or has no knowledge base.
     */
    private fun kb(organization: String = "acme") = LocalServer.state.organizations[organization]!!.kb!!

    /** The screen the SDK started last, created and resumed. */
    private fun started(): Activity {
        // Takes the launched intent off the shadow's queue and loads the activity class named in
        // its component.
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return openScreen(Class.forName(intent.component!!.className) as Class<Activity>, intent).get()
    }

    /**
     * Only views that are shown, so hidden copies of a text or field are skipped.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> = allViews.filter { it.isShown }.filterIsInstance(type).toList()

    /** Waits for a shown text (in the screen, or in the dialog on it), returns its view. */
    private fun Activity.shown(text: String): TextView {
        // Looks in the screen's window and in the latest dialog's window, and takes the first
        // TextView whose text matches exactly.
        fun find() = (listOfNotNull(window.decorView, ShadowDialog.getLatestDialog()?.window?.decorView))
            .flatMap { it.all(TextView::class.java) }.firstOrNull { it.text.toString() == text }
        await("\"$text\" shown") { find() != null }
        // Searched again after the wait; !! relies on the text having just been found.
        return find()!!
    }

    /**
     * Climbs from the view through its parents to the first one with a click listener, such as a
     * row around its title; !! throws if there is none.
     */
    private fun View.tap() {
        var v: View? = this
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    private fun Activity.type(query: String) {
        window.decorView.all(EditText::class.java).first().setText(query)
        Thread.sleep(5)
        // Runs main-looper work posted with delays of up to 600 ms after the text change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /** Taps the rating button at the index (0 poor .. 2 great) as a finger does; dragged off, the finger leaves the row before it lifts. */
    private fun Activity.rate(index: Int, draggedOff: Boolean = false) {
        // The button row is the rating block's last child.
        val buttons = window.decorView.all(HCRatingBlock::class.java).single().let { it.getChildAt(it.childCount - 1) as ViewGroup }
        val button = buttons.getChildAt(index)
        // left, right, top and bottom are in the row's coordinates, which is what dispatching to
        // the row expects.
        val x = (button.left + button.right) / 2f
        val y = (button.top + button.bottom) / 2f
        // Dragged off, the finger lifts 100 px below the row: for a row 48 px high, at y 148.
        val liftY = if (draggedOff) buttons.height + 100f else y
        // DOWN at the centre, then MOVE and UP at the lift point, which is the centre itself when
        // the finger is not dragged off.
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to liftY, MotionEvent.ACTION_UP to liftY)) {
            buttons.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, at, 0))
        }
    }

    @Test
    fun showKbScreenOpensTheArticleOfItsUrlAndHandsAnUnknownUrlToTheBrowser() {
        start()
        SyneVik.showKbScreen("https://acme.kb.example/en/articles/102-create-account")
        started().shown("Sign up in two minutes")

        // An unknown article opens the KB's home, "Getting started", and passes the url to the
        // browser with ACTION_VIEW.
        SyneVik.showKbScreen("https://acme.kb.example/en/articles/999-gone")
        val screen = started()
        screen.shown("Getting started")
        // Peeks so the wait does not consume the intent, which the next line reads.
        await("browser") { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        assertEquals("https://acme.kb.example/en/articles/999-gone", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun anArticleLinkForTheScreenAlreadyOpenOpensThatArticle() {
        start()
        SyneVik.showKbScreen("https://acme.kb.example/en/articles/102-create-account")
        // The controller is kept so the next link can be delivered to the same activity with
        // newIntent.
        val screen = openScreen(SyneVikMainActivity::class.java, shadowOf(app).nextStartedActivity)
        screen.get().shown("Sign up in two minutes")
        // The screen is single-task: Android hands the next link to the running one.
        SyneVik.showKbScreen("https://acme.kb.example/en/articles/201-payment-methods")
        screen.newIntent(shadowOf(app).nextStartedActivity)
        screen.get().shown("Cards and bank transfer")
    }

    @Test
    fun openArticleAndOpenArticlePreviewShowThatArticle() {
        start()
        // openArticle takes an article id, openArticlePreview an article url; both show that
        // article.
        SyneVik.KB.openArticle(101)
        val article = started()
        article.shown("What Acme does for you")
        // The article is in the KB's current language: no missing-translation banner.
        assertFalse(article.findViewById<View>(R.id.missing_translations).isShown)
        SyneVik.KB.openArticlePreview("https://acme.kb.example/en/articles/201-payment-methods")
        started().shown("Cards and bank transfer")
    }

    @Test
    fun browseCategoriesACategoryAndAnArticleCountsAView() {
        start()
        // Viewer count of article 102 before browsing; reaching the article through its category
        // adds exactly one.
        val views = kb().viewers(102)
        SyneVik.showChatScreen()
        val screen = started()
        screen.shown("Getting started").tap()
        screen.shown("Your account")
        screen.shown("Create an account").tap()
        screen.shown("Sign up in two minutes")
        await("view counted") { kb().viewers(102) == views + 1 }
    }

    @Test
    fun searchShowsTheResultsOrItsPlaceholder() {
        start()
        SyneVik.showChatScreen()
        val screen = started()
        screen.shown("Getting started")
        screen.type("nothing like this")
        // A query with no match shows the empty-results title; "invoice" lists "Invoices", which
        // opens its article.
        screen.shown(screen.getString(R.string.hckb_no_articles_title))
        screen.type("invoice")
        screen.shown("Invoices").tap()
        screen.shown("Where to find them")
    }

    /** Article 201 opened by SyneVik.KB.openArticle, its rating buttons shown. */
    private fun ratedArticle(): Activity {
        start()
        SyneVik.KB.openArticle(201)
        return started().apply { shown("Cards and bank transfer") }
    }

    @Test
    fun aChangedRatingIsTheOneTheServerHolds() {
        val screen = ratedArticle()
        // Count before rating: index 2 adds one rating of type 3 for article 201; index 0 then
        // changes that same record to type 1, and the count stays one higher.
        val ratings = kb().ratings.size
        screen.rate(2)
        await("rated") { kb().ratings.size == ratings + 1 }
        val rating = kb().ratings.values.last()
        assertEquals(201 to 3, rating.article to rating.type)
        // The SDK keeps the rating's id once the answer is back; the next tap comes after that, as a user's does.
        val locale = SyneVik.koinApp.koin.get<HcGetKbLocaleUseCase>().locale.current
        await("rating kept") { runBlocking { SyneVik.koinApp.koin.get<HcStorageRepository>().loadArticleRatingId(201, locale) } != null }
        screen.rate(0)
        await("rating changed") { rating.type == 1 }
        assertEquals(ratings + 1, kb().ratings.size)
    }

    @Test
    fun aPressDraggedOffTheRatingButtonsRatesNothing() {
        val screen = ratedArticle()
        val ratings = kb().ratings.size
        screen.rate(0, draggedOff = true)
        // Ten rounds of idling with 100 ms of real time between them give any request started by
        // the touch time to reach the server before counting.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        assertEquals(ratings, kb().ratings.size)
    }

    @Test
    fun switchingTheLocaleShowsTheContentInIt() {
        start()
        SyneVik.showChatScreen()
        val screen = started()
        screen.shown("Getting started")
        // The toolbar's icon opens the language list.
        screen.findViewById<View>(R.id.toolbar_view)!!.all(android.widget.ImageView::class.java)
            .first { it.id == R.id.icon }.performClick()
        screen.shown("Deutsch").tap()
        screen.shown("Erste Schritte").tap()
        screen.shown("Willkommen bei Acme")
        // An article that lacks the language says so across the screen, and its chip shows it in its own.
        screen.findViewById<RecyclerView>(R.id.categoryData)!!.let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        screen.shown("Reset your password").tap()
        val message = screen.shown(app.getString(R.string.hckb_missing_locale_message, "Deutsch"))
        // The banner is wider than half of the root view, so it spans across the screen.
        await("message laid out") { message.width * 2 > message.rootView.width }
        screen.shown("English").tap()
        val title = screen.findViewById<View>(R.id.articleTitle)
        // After the "English" chip, the article's title shows and the missing-translation banner
        // is hidden.
        await("the article in English") { title.isShown && !screen.findViewById<View>(R.id.missing_translations).isShown }
    }

    @Test
    fun aPasswordProtectedKbOpensWithTheRightPasswordOnlyAndKeepsItsSessionToken() {
        // globex's application 10, whose knowledge base asks for a password.
        start("globex", 10, "globex-secret")
        // Each attempt opens the chat screen again and starts a fresh password form.
        fun signIn(password: String): Activity {
            SyneVik.showChatScreen()
            val screen = started()
            await("password form") { screen.findViewById<View>(R.id.password)?.isShown == true }
            // The form shows a field as wide as its row, below its description, and a sign-in that reads as one.
            val field = screen.findViewById<EditText>(R.id.password)!!
            await("form laid out") { field.width > 0 }
            assertTrue(field.width * 2 > field.rootView.width && field.top >= screen.findViewById<View>(R.id.locked_description).bottom)
            assertEquals(app.getString(R.string.hckb_password_hint), field.hint.toString())
            field.setText(password)
            screen.shown(app.getString(R.string.hckb_sign_in)).tap()
            return screen
        }
        // The wrong password shows the incorrect-password title; the right one opens the content
        // with "FAQ".
        signIn("wrong").shown(app.getString(R.string.hckb_error_incorrect_password_title))
        signIn("open-sesame").shown("FAQ")
        // The token the SDK keeps is one of the session tokens the server issued for globex.
        val token = SyneVik.koinApp.koin.get<SecureRepository>().getSessionToken()
        assertTrue(token in kb("globex").sessionTokens)
    }
}
