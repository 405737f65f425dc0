/*
 * Drives the chat screen opened by SyneVik.showChatScreen the way a user would, with LocalServer
 * answering the SDK and Robolectric shadows playing the system pickers, DownloadManager and
 * package manager. Each test first calls open, which starts the SDK, signs a customer in, sends
 * one message so the customer has a chat on the server, and waits for the chat screen and its
 * socket. Helpers then attach device files, tap views with real touch events or have the agent
 * post messages. Assertions compare what the server stored (serverChat, LocalServer.state.uploads)
 * with what the screen shows and with the SDK's broadcast events. The two previewer tests share
 * shareTheImageFromThePreviewer, whose download request downloadEnds then finishes with a chosen
 * status.
 */
package com.synevik.library.ui.screens.chat

import android.app.Activity
import android.app.Application
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.text.Spannable
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.view.allViews
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.LocalServer
import com.synevik.library.R
import com.synevik.library.Result
import com.synevik.library.agent
import com.synevik.library.await
import com.synevik.library.awaitSocket
import com.synevik.library.closeScreens
import com.synevik.library.core.SyneVik
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.openScreen
import com.synevik.library.startSdk
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity
import com.synevik.library.utils.views.messages.HcFilePartView
import com.synevik.library.utils.views.messages.HcImagePartView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import server.Upload
import java.io.File
import java.time.Duration

/**
 * The chat's file jobs as a user does them, from SyneVik.showChatScreen, against the server replacement: attaching
 * files (the system pickers answer with files the test put on the device), and tapping images, files and links.
 */
@RunWith(RobolectricTestRunner::class)
class ChatFilesJobsTest {

    /**
     * Set by open from startSdk; lateinit, so any helper that reads it before open throws.
     */
    private lateinit var app: Application
    /**
     * The resumed main activity that open builds from the intent showChatScreen started; attach,
     * views and the assertions read it.
     */
    private lateinit var chat: SyneVikMainActivity
    /**
     * Every intent broadcast locally on SyneVik.EVENTS after open registers its receiver; it only
     * grows during a test, and urlEvents filters it by type.
     */
    private val events = mutableListOf<Intent>()

    /**
     * Runs closeScreens after every test method.
     */
    @After
    fun close() = closeScreens()

    /**
     * The steps run in order: the receiver is registered before initialize so early events are
     * caught, and "Hello" is sent before the screen opens, so the chat already holds one message
     * and later counts start from 1.
     */
    private fun open() {
        app = startSdk()
        // FileProvider keeps the roots it found per authority; each test has a device of its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { events += intent }
        }, IntentFilter(SyneVik.EVENTS))
        val user = HCUser.Builder().withName("Ann").withEmail("ann@example.com").build()
        // Each SDK call reports through a Result, and await is called on it before the next step
        // starts.
        Result<Any?>().also { SyneVik.initialize("acme", 1, "acme-secret-1", user, null, it) }.await()
        Result<String>().also { SyneVik.sendMessage("Hello", false, it) }.await()
        SyneVik.showChatScreen(null, Result())
        // nextStartedActivity takes the intent showChatScreen started off the shadow's queue;
        // openScreen turns it into the running activity.
        chat = openScreen(SyneVikMainActivity::class.java, shadowOf(app).nextStartedActivity).get()
        await("chat") { views(chat).any { it.id == R.id.message_area_container && it.isShown } }
        // The screen's real-time channel is up before the agent sends.
        awaitSocket()
    }

    /**
     * The last customer is the one open signed in; single() throws unless that customer has
     * exactly one chat.
     */
    private fun serverChat() = LocalServer.state.chatsOf(LocalServer.state.customers.last()).single()

    /**
     * Flattens the whole window tree, hidden views included, so callers check type or isShown
     * themselves.
     */
    private fun views(activity: Activity): List<View> = activity.window.decorView.allViews.toList()

    /** A file on the device's storage, as the system pickers hand it back: a content uri. */
    private fun deviceFile(name: String, bytes: ByteArray): Uri {
        // The authority is the package name plus ".synevik.picker.provider", the same authority
        // the share test expects in the uri it gets back.
        val file = File(app.filesDir, name).apply { writeBytes(bytes) }
        return FileProvider.getUriForFile(app, app.packageName + ".synevik.picker.provider", file)
    }

    /**
     * Renders a 40 by 30 bitmap filled with a single colour and compresses it to PNG, which is
     * lossless, so the bytes sent can be compared exactly with the stored upload.
     */
    private fun png(): ByteArray = java.io.ByteArrayOutputStream().also {
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
            .compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /** Taps attach, then the sheet's image (0) or file (1) entry; the system picker answers with the uri. */
    private fun attach(entry: Int, uri: Uri) {
        chat.findViewById<View>(R.id.buttonAttachments).performClick()
        // Advances the main looper's clock by 300 ms so work posted by the click runs before the
        // sheet is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // The sheet is a DialogFragment in the child fragment manager of one of the activity's
        // fragments; single() fails if none or several are showing.
        val sheet = chat.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<DialogFragment>().single()
        sheet.dialog!!.findViewById<RecyclerView>(R.id.menu_list).getChildAt(entry).performClick()
        // The entry's click started a picker for a result; receiveResult answers it with RESULT_OK
        // and the uri as data, as the system picker would.
        val picker = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** A finger's tap on the middle of the view, through the window. */
    private fun tap(activity: Activity, view: View) {
        // Centre in window coordinates: a view at (100, 200) that is 80 by 40 is touched at (140,
        // 220).
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0)
        activity.window.decorView.dispatchTouchEvent(down)
        // The up event copies the down event with only its action changed; both go through the
        // decor view, so normal hit testing picks the target, and idle then runs the click.
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(down).apply { action = MotionEvent.ACTION_UP })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Posts the body as an agent message into this test's single chat.
     */
    private fun agentSends(body: String) = agent("chats/${serverChat().id}/messages", body)

    @Test
    fun attachedImageAndDocumentAreUploadedSentAndShown() {
        open()
        val image = png()
        attach(0, deviceFile("cat.png", image))
        // The count goes from 1 ("Hello" from open) to 2 for the image, then to 3 for the
        // document.
        await("image sent") { serverChat().messages.size == 2 }
        attach(1, deviceFile("report.pdf", ByteArray(1000) { 7 }))
        await("document sent") { serverChat().messages.size == 3 }

        // drop(1) skips "Hello"; each of the next two messages must carry exactly one file,
        // destructured in send order.
        val (sentImage, sentDoc) = serverChat().messages.drop(1).map { it.files!!.single().asJsonObject }
        assertEquals("image", sentImage.get("resource_type").asString)
        // Uploads are keyed by cdn_name; the stored image equals the PNG byte for byte.
        assertArrayEquals(image, LocalServer.state.uploads[sentImage.get("cdn_name").asString]!!.bytes)
        assertEquals("report.pdf", sentDoc.get("original_filename").asString)
        // All 1000 bytes of the document reach the server.
        assertEquals(1000, LocalServer.state.uploads[sentDoc.get("cdn_name").asString]!!.bytes.size)
        await("shown") { views(chat).any { it is HcImagePartView } && views(chat).any { it is HcFilePartView } }
        // The document's row shows its name and its size side by side.
        val row = views(chat).filterIsInstance<HcFilePartView>().single()
        val (name, size) = listOf(R.id.hc_file_name, R.id.hc_file_size).map { row.findViewById<TextView>(it) }
        assertEquals("report.pdf", name.text.toString())
        // Widths stay 0 until layout runs, so the position check waits for it.
        await("row laid out") { name.width > 0 && size.width > 0 }
        // The name ends at or before the left edge of the size, so the two do not overlap.
        assertTrue(name.right <= size.left)
    }

    @Test
    fun aFileOverTheSizeLimitShowsItsErrorAndIsNotSent() {
        open()
        // A document of 16194305 zero bytes that the test expects to be refused for its size.
        attach(1, deviceFile("big.pdf", ByteArray(16194305)))
        val error = app.getString(R.string.hc_error_file_size)
        await("error") { views(chat).any { it is TextView && it.text.toString() == error } }
        // Only open's "Hello" is on the server, and no upload carries the file's name.
        assertEquals(1, serverChat().messages.size)
        assertTrue(LocalServer.state.uploads.values.none { it.name == "big.pdf" })
    }

    @Test
    fun withAttachmentsOffTheAttachButtonIsHidden() {
        // App 1's settings on the server are changed before open so the SDK reads the flag when it
        // initializes; finally turns it back on even if the assertion fails.
        val settings = LocalServer.state.organizations.getValue("acme").applications.first { it.id == 1 }.attributes
        settings.addProperty("allow_file_attachment", false)
        try {
            open()
            assertFalse(chat.findViewById<View>(R.id.buttonAttachments).isShown)
        } finally {
            settings.addProperty("allow_file_attachment", true)
        }
    }

    /** The agent's image opened in the previewer and its share tapped: the download the previewer asked for. */
    private fun shareTheImageFromThePreviewer(upload: Upload): Pair<HCImagePreviewerActivity, ShadowDownloadManager.ShadowRequest> {
        open()
        // Registered under the id that the url and cdn_name below use.
        LocalServer.state.uploads[upload.id] = upload
        val url = "${LocalServer.state.baseUrl}/files/img-1/dog.png"
        // The declared size is taken from the upload's own bytes.
        agentSends("""{"agent":7,"files":[{"url":"$url","resource_type":"image","original_filename":"dog.png","name":"dog.png","cdn_name":"img-1","extension":"png","size":${upload.bytes.size}}]}""")
        await("image") { views(chat).any { it is HcImagePartView } }
        views(chat).filterIsInstance<HcImagePartView>().single().performClick()

        // Clicking the image started the previewer; its component must be
        // HCImagePreviewerActivity.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(HCImagePreviewerActivity::class.java.name, started.component?.className)
        val previewer = openScreen(HCImagePreviewerActivity::class.java, started).get()
        // Comparing with listOf(url) requires exactly one ON_IMAGE_URL event, carrying this url.
        await("ON_IMAGE_URL") { urlEvents(SyneVik.Event.ON_IMAGE_URL) == listOf(url) }
        await("image loaded") { previewer.findViewById<android.widget.ImageView>(R.id.photo_view).drawable != null }

        // Share downloads the image by the system's DownloadManager, then hands it on through the FileProvider.
        // (On a device the public Download folder lies in the external storage; Robolectric keeps them apart.)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("Download").parentFile!!.toPath())
        // A mail activity that accepts ACTION_SEND of any type, so the share has a target to
        // offer.
        val mail = ComponentName("com.example.mail", "com.example.mail.Send")
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(app.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SEND).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("*/*") })
        tap(previewer, previewer.findViewById(R.id.action_share))
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Tapping share enqueues exactly one download, whose uri is the image url.
        assertEquals(1, downloads.requestCount)
        val request = shadowOf(downloads.getRequest(0))
        assertEquals(url, request.uri.toString())
        return previewer to request
    }

    /**
     * Sets the shadow request's status, then broadcasts completion for download id 0, the single
     * request enqueued in shareTheImageFromThePreviewer; idle lets the receiver run.
     */
    private fun downloadEnds(request: ShadowDownloadManager.ShadowRequest, status: Int) {
        request.status = status
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anImageOpensInThePreviewerWhoseShareDownloadsThroughTheFileProvider() {
        val upload = Upload("img-1", "dog.png", "image/png", png())
        val (previewer, request) = shareTheImageFromThePreviewer(upload)
        // Writes the image where the request said it would land before the completion broadcast,
        // since the shared uri points at that file.
        File(request.destination.path!!).apply { parentFile!!.mkdirs() }.writeBytes(upload.bytes)
        downloadEnds(request, DownloadManager.STATUS_SUCCESSFUL)
        // The started intent wraps the share intent in EXTRA_INTENT, and the file's uri sits in
        // that inner intent's EXTRA_STREAM.
        val share = shadowOf(previewer).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val shared = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file is served by the picker provider under its downloads path, keeping the name
        // dog.png.
        assertEquals("content://${app.packageName}.synevik.picker.provider/downloads/dog.png", shared.toString())
    }

    @Test
    fun aFailedDownloadSharesNothingAndSaysSo() {
        val (previewer, request) = shareTheImageFromThePreviewer(Upload("img-1", "dog.png", "image/png", png()))
        // A failed download starts no activity and shows a toast with the sharing error.
        downloadEnds(request, DownloadManager.STATUS_FAILED)
        assertNull(shadowOf(previewer).nextStartedActivity)
        // The toast's text is found by searching its view tree for a TextView with that string.
        assertTrue(ShadowToast.getLatestToast().view!!.allViews.any { it is TextView && it.text.toString() == app.getString(R.string.hc_sharing_error) })
    }

    /**
     * Keeps the events of the given type and maps each to the URL entry of its data map; the cast
     * throws if an event's data is not a map.
     */
    private fun urlEvents(type: SyneVik.Event) = events.filter { it.getSerializableExtra(SyneVik.EVENT_TYPE) == type }
        .map { (it.getSerializableExtra(SyneVik.EVENT_DATA) as Map<*, *>)[SyneVik.URL] }

    @Test
    fun theTextRightAfterAnImageInAMessageIsShown() {
        open()
        // Markdown image syntax followed directly by "!", the text that must not be lost after the
        // image.
        agentSends("""{"agent":7,"text":"![map](${LocalServer.state.baseUrl}/files/img-2/map.png)!"}""")
        await("image") { views(chat).any { it is HcImagePartView } }
        await("the text after it") { views(chat).any { it is TextView && it.text.toString() == "!" } }
    }

    @Test
    fun aFileDownloadsAnImageUrlOpensThePreviewerAndALinkGoesToTheHost() {
        open()
        val file = "${LocalServer.state.baseUrl}/files/doc-1/terms.pdf"
        agentSends("""{"agent":7,"files":[{"url":"$file","resource_type":"application","original_filename":"terms.pdf","name":"terms.pdf","cdn_name":"doc-1","extension":"pdf","size":10}]}""")
        await("file") { views(chat).any { it is HcFilePartView } }
        // The first child of the file row is clicked, the dialog's ok button confirms, and
        // DownloadManager's first request must be for the file's url.
        views(chat).filterIsInstance<HcFilePartView>().single().getChildAt(0).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok_btn).performClick()
        assertEquals(file, shadowOf(shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(0)).uri.toString())

        val image = "${LocalServer.state.baseUrl}/files/img-2/map.png"
        agentSends("""{"agent":7,"text":"![map]($image)"}""")
        await("image") { views(chat).any { it is HcImagePartView } }
        views(chat).filterIsInstance<HcImagePartView>().single().performClick()
        val preview = shadowOf(app).nextStartedActivity
        // The controller is not kept; only the ON_IMAGE_URL event is checked.
        openScreen(HCImagePreviewerActivity::class.java, preview)
        await("ON_IMAGE_URL") { urlEvents(SyneVik.Event.ON_IMAGE_URL) == listOf(image) }

        val link = "https://example.com/help"
        // Structured content: a block holding a link whose child is the text "help".
        agentSends("""{"agent":7,"content":[{"type":"block","children":[{"type":"link","href":"$link","children":[{"type":"text","text":"help"}]}]}]}""")
        await("link") { views(chat).any { it is TextView && it.text.toString() == "help" } }
        val text = views(chat).first { it is TextView && it.text.toString() == "help" } as TextView
        // A point 4 px inside the text's padding lands on the first letters of "help", where the
        // link lies; the events go straight to the movement method, which handles clicks on links.
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, text.totalPaddingLeft + 4f, text.totalPaddingTop + 4f, 0)
        text.movementMethod.onTouchEvent(text, text.text as Spannable, down)
        text.movementMethod.onTouchEvent(text, text.text as Spannable, MotionEvent.obtain(down).apply { action = MotionEvent.ACTION_UP })
        // The link opens as an activity with the link as data and is also reported as
        // ON_ANY_OTHER_URL.
        assertEquals(Uri.parse(link), shadowOf(app).nextStartedActivity.data)
        await("ON_ANY_OTHER_URL") { urlEvents(SyneVik.Event.ON_ANY_OTHER_URL) == listOf(link) }
    }
}
