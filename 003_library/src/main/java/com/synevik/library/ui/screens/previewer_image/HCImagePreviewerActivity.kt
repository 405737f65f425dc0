/*
 * Shows one image full screen from a PreviewerModel passed in the launching Intent, with a toolbar
 * and a bottom bar that a tap on the photo fades out and back in. start puts the model in the
 * Intent. onCreate wires the views, registers the lazily built downloader and then binds the
 * model, which shows the first present source among url, uri and sUri. A vertical swipe fades the
 * content and window background as the drag grows, and closes the screen when the swipe completes.
 * Sharing reads the model again: a remote url is downloaded and shared through the downloader
 * listener, while local uris are shared directly.
 */
package com.synevik.library.ui.screens.previewer_image

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import coil.load
import com.synevik.library.R
import com.synevik.library.core.SyneVik
import com.synevik.library.databinding.ActivityHcImageViewerBinding
import com.synevik.library.ui.models.preview.PreviewerModel
import com.synevik.library.utils.extensions.animateVisible
import com.synevik.library.utils.extensions.fadeOut
import com.synevik.library.utils.extensions.formatDateStyled
import com.synevik.library.utils.extensions.formatTimeOfDay
import com.synevik.library.utils.extensions.getLocale
import com.synevik.library.utils.extensions.isToday
import com.synevik.library.utils.extensions.isYesterday
import com.synevik.library.utils.extensions.sendEventWithScreen
import com.synevik.library.utils.extensions.shareContent
import com.synevik.library.utils.extensions.showToast
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.upload_download.DownloaderDelegate
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.swipe_back.SwipeBackLayout
import java.util.Locale

internal class HCImagePreviewerActivity : AppCompatActivity() {

    companion object {
        /**
         * The model travels under the "model" extra, the same key that loadModelFromIntent and
         * shareModel read back, and the custom fade animations replace the default opening
         * transition.
         */
        fun start(context: Context, model: PreviewerModel) {
            val intent = Intent(context, HCImagePreviewerActivity::class.java)
            intent.putExtra("model", model)
            context.startActivity(
                intent,
                ActivityOptions.makeCustomAnimation(
                    context,
                    R.anim.anim_hc_fade_in,
                    R.anim.anim_hc_fade_out,
                ).toBundle()
            )
        }
    }

    private lateinit var binding: ActivityHcImageViewerBinding

    /**
     * Only toggleControls reads and flips this flag.
     */
    private var controlsVisible = true

    /**
     * Built on first access, which is the register call in onCreate after binding has been set, so
     * the listener's uses of binding find it initialized.
     */
    private val downloader by lazy { createDownloader() }

    /**
     * When the Intent has no extras, the method returns without a toast or finish and nothing is
     * bound. When the extras hold no model, an error toast is shown and the screen closes.
     */
    private fun loadModelFromIntent() {
        val extras = intent.extras
            ?: return
        val model = extras.getParcelable<PreviewerModel>("model")
        if (model == null) {
            this.showToast(
                messageRes = R.string.hc_error_handler_unknown,
                backgroundColor = Color.parseColor("#FF1D1D26"),
            )
            finish()
            return
        }
        bindModel(model)
    }

    private fun onPhotoClicked(view: View) {
        toggleControls()
    }

    private fun toggleControls() {
        val bottomBar = findViewById<View>(R.id.bottom_bar)
        val toolbar = findViewById<View>(R.id.toolbar)
        // The flag starts true and flips after every call, so taps alternate between fading the
        // bars out and fading them in.
        if (controlsVisible) {
            toolbar.fadeOut(250)
            bottomBar.fadeOut(250)
        } else {
            toolbar.animateVisible(250)
            bottomBar.animateVisible(250)
        }
        controlsVisible = !controlsVisible
    }

    private fun onBackClicked(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    private fun onShareClicked(view: View) {
        shareModel()
    }

    private fun downloadImage(imageUrl: String?, imageName: String?, share: Boolean) {
        if (imageUrl == null) {
            return
        }
        val name = imageName ?: imageUrl.substringAfterLast("/")
        downloader.enqueueDownload(imageUrl, name, share)
    }

    /**
     * Sources are checked in the order url, uri, sUri, and only the first non-null one is loaded
     * into the photo view with Coil. Its string form is also reported in an ON_IMAGE_URL event
     * under the key HC_URL. If all three are null, nothing is loaded and no event is sent.
     */
    private fun bindModel(message: PreviewerModel) {
        val imageUrl = if (message.url != null) {
            val source = message.url

            binding.photoView.load(source)
            source

        } else if (message.uri != null) {
            val source = message.uri

            binding.photoView.load(source)
            source.toString()

        } else if (message.sUri != null) {
            val source = message.sUri.uri

            binding.photoView.load(source)
            source.toString()

        } else {
            null
        }

        if (imageUrl != null) {
            sendEventWithScreen(
                eventType = SyneVik.Event.ON_IMAGE_URL,
                data = hashMapOf("HC_URL" to imageUrl),
            )
        }

        val senderNameView = findViewById<TextView>(R.id.sender_name)
        // With showAuthor false, the name view is hidden and its text is left untouched.
        if (!message.showAuthor) {
            senderNameView.isVisible = false
        } else {
            senderNameView.text = message.author
        }

        val time = message.time
        // Today and yesterday get localized words, and older times use the styled date in the app
        // locale.
        val date = when {
            time.isToday() -> getString(R.string.hc_time_today)
            time.isYesterday() -> getString(R.string.hc_time_yesterday)
            else -> time.formatDateStyled(locale = getLocale())
        }
        // Joins the date label, the localized "sent at" text and the time of day with single
        // spaces. Locale.ENGLISH has no visible effect because all three parts are already
        // strings.
        val formattedTime = String.format(
            Locale.ENGLISH,
            "%s %s %s",
            date,
            getString(R.string.hc_sent_at),
            time.formatTimeOfDay()
        )
        findViewById<TextView>(R.id.time_millis).text = formattedTime
    }

    /**
     * The model is read again from the Intent rather than kept in a field, so a missing extra here
     * shows the sharing error toast instead of closing the screen.
     */
    private fun shareModel() {
        val model = intent.getParcelableExtra<PreviewerModel>("model")

        if (model == null) {
            showToast(
                messageRes = R.string.hc_sharing_error,
                backgroundColor = Color.parseColor("#FF1D1D26"),
            )
            return
        }

        val uri = model.url

        if (uri != null) {
            val name = uri.substringAfterLast("/")
            downloadImage(
                imageUrl = uri,
                imageName = if (name.isBlank())
                    "${System.currentTimeMillis()}.jpeg"
                else name,
                share = true
            )
        } else if (model.uri != null) {
            // A plain uri is wrapped in SUri to get a mime type for the share sheet, while an sUri
            // already carries one.
            val source = SUri(uri = model.uri)
            shareContent(source.uri, type = source.mimeType)
        } else if (model.sUri != null) {
            shareContent(model.sUri.uri, type = model.sUri.mimeType)
        }
    }

    private fun createDownloader(): DownloaderDelegate {
        val downloader = DownloaderDelegate(this)
        downloader.listener = object : DownloaderDelegate.Listener {
            override fun onStart() {
                binding.actionShare.setLoading(true)
            }

            override fun onShareReady(uri: Uri, mimeType: String?) {
                binding.actionShare.setLoading(false)
                shareContent(uri, type = mimeType ?: "file/*")
            }

            override fun onComplete() {
                binding.actionShare.setLoading(false)
                showToast(
                    messageRes = R.string.hc_download_loading_complete,
                    backgroundColor = Color.parseColor("#FF1D1D26"),
                )
            }

            override fun onError() {
                binding.actionShare.setLoading(false)
                showToast(
                    messageRes = R.string.hc_sharing_error,
                    backgroundColor = Color.parseColor("#FF1D1D26"),
                )
            }

            override fun onSaved() {
                binding.actionShare.setLoading(false)
                showToast(
                    messageRes = R.string.hc_download_image_saving_complete,
                    backgroundColor = Color.parseColor("#FF1D1D26"),
                )
            }
        }
        return downloader
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityHcImageViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sendEventWithScreen(
            eventType = SyneVik.Event.SCREEN_OPENED,
            screen = SyneVik.Screen.IMAGE_PREVIEW,
        )
        // navigationBarColor can only be set from Lollipop, so older versions keep the default bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = HcColorDelegate.imageViewerBackgroundColor
        }
        binding.apply {
            photoView.setOnClickListener { onPhotoClicked(it) }

            swipeDismiss.apply {
                setDragDirectMode(SwipeBackLayout.DragDirectMode.VERTICAL)
                setOnSwipeBackListener(object : SwipeBackLayout.SwipeBackListener {
                    // progress is the share of the drag still remaining. A fractionAnchor of 0.25
                    // gives 0.75, so the content becomes 75% opaque and the backdrop alpha becomes
                    // (0.75 × 255).toInt() = 191. The image and background therefore fade
                    // together.
                    override fun onSwipeProgress(fractionAnchor: Float, fractionScreen: Float) {
                        val progress = 1 - fractionAnchor
                        parentLayout.alpha = progress
                        val backgroundColor = ColorUtils.setAlphaComponent(
                            Color.parseColor("#FF1D1D26"),
                            (progress * 255).toInt(),
                        )
                        window.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(backgroundColor))
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            window.navigationBarColor = backgroundColor
                        }
                    }

                    // A completed swipe goes through the back dispatcher, the same call the back
                    // button makes.
                    override fun onSwipeBack(dragEdge: SwipeBackLayout.DragEdge) {
                        onBackPressedDispatcher.onBackPressed()
                    }
                })
            }

            actionBack.setOnClickListener { onBackClicked(it) }
            // The share button starts with the share icon, and the downloader listener switches
            // its loading state.
            actionShare.setImageResource(R.drawable.ic_hc_share)
            actionShare.setOnClickListener { onShareClicked(it) }
        }

        // The downloader stays registered until the screen is destroyed, so results that arrive
        // while it is paused still reach this listener.
        downloader.register()

        loadModelFromIntent()
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreate and runs before super.onDestroy.
        downloader.unregister()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Sent on each pause, which also happens when another screen only covers this one. The
        // opened event is sent only from onCreate.
        sendEventWithScreen(
            eventType = SyneVik.Event.SCREEN_CLOSED,
            screen = SyneVik.Screen.IMAGE_PREVIEW,
        )
    }

    /**
     * Replaces the closing transition with a plain fade-out and no enter animation. It uses
     * overrideActivityTransition from API 34 and overridePendingTransition before that, then
     * finishes without calling super.
     */
    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                /* overrideType = */ OVERRIDE_TRANSITION_CLOSE,
                /* enterAnim = */ 0,
                /* exitAnim = */ android.R.anim.fade_out,
            )
        } else {
            overridePendingTransition(
                0,
                android.R.anim.fade_out,
            )
        }
        finish()
    }
}
