/*
 * Image preview screen built on HCPreviewerActivity. open starts it with the model in the intent,
 * and the base class passes the model to initWithData, which loads the image into a zoomable view
 * and wires the share button. Tapping the image toggles the bars, and a vertical swipe fades the
 * screen and then closes it. Sharing starts a DownloadService download, and the local broadcast it
 * sends back is turned into a share of the downloaded file.
 */
package com.synevik.library.screens.previewer_image

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.synevik.library.R
import com.synevik.library.core.SyneVik
import com.synevik.library.screens.preview.HCPreviewerActivity
import com.synevik.library.screens.preview.PreviewerModel
import com.synevik.library.utils.download.DownloadService
import com.synevik.library.utils.extensions.loadImagePreview
import com.synevik.library.utils.extensions.sendEventWithScreen
import com.synevik.library.utils.extensions.shareContent
import com.github.chrisbanes.photoview.PhotoView
import com.synevik.library.utils.views.swipe_back.SwipeBackLayout
import kotlin.Pair

internal class HCImagePreviewerActivity : HCPreviewerActivity() {

  companion object {

    fun open(context: Context, model: PreviewerModel) {
      val intent = Intent(context, HCImagePreviewerActivity::class.java)
      intent.putExtra(MODEL, model)
      context.startActivity(intent)
      (context as? Activity)?.overridePendingTransition(R.anim.anim_hc_fade_in, R.anim.anim_hc_fade_out)
    }
  }

  override fun getLayout(): Int = R.layout.activity_hc_image_viewer

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Sent after super.onCreate, which has already run initWithData, so the image url event comes
    // before this screen-opened event.
    sendEventWithScreen(SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.IMAGE_PREVIEW)

    findViewById<PhotoView>(R.id.photo_view).setOnClickListener {
      toggleBarsVisibility()
    }

    val swipeBack = findViewById<SwipeBackLayout>(R.id.swipe_dismiss)
    swipeBack.setDragDirectMode(SwipeBackLayout.DragDirectMode.VERTICAL)
    swipeBack.setOnSwipeBackListener(object : SwipeBackLayout.SwipeBackListener {
      override fun onSwipeProgress(fractionAnchor: Float, fractionScreen: Float) {
        // The container fades as the drag nears the anchor: a fractionAnchor of 0.25 gives an
        // alpha of 0.75, and the container is fully transparent at the anchor.
        findViewById<RelativeLayout>(R.id.container).alpha = 1 - fractionAnchor
      }

      // A swipe past the anchor closes the screen.
      override fun onSwipeBack(dragEdge: SwipeBackLayout.DragEdge) {
        finish()
      }
    })

    // The receiver stays registered until the screen is destroyed, so download results that arrive
    // while it is paused are still handled. This call must stay paired with the unregister in
    // onDestroy.
    LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, IntentFilter("hc_BROADCAST"))
  }

  override fun onDestroy() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    super.onDestroy()
    sendEventWithScreen(SyneVik.Event.SCREEN_CLOSED, SyneVik.Screen.IMAGE_PREVIEW)
  }

  override fun initWithData(message: PreviewerModel) {
    val imageUrl = message.url
    // The url event is sent only for a non-null url, while the image loader and the share button
    // get the url even when it is null.
    imageUrl?.let {
      sendEventWithScreen(SyneVik.Event.ON_IMAGE_URL, data = mapOf("HC_URL" to imageUrl))
    }
    findViewById<PhotoView>(R.id.photo_view).loadImagePreview(imageUrl)
    findViewById<AppCompatImageButton>(R.id.action_share).setOnClickListener {
      shareImage(imageUrl)
    }
  }

  private fun shareImage(imageUrl: String?) {
    // Uses the last path segment as the filename, so .../photos/cat.png gives cat.png. A null url,
    // or one ending in a slash, gives a blank value, which is replaced by the current millis plus
    // .jpeg.
    val filename = imageUrl?.substringAfterLast("/").let { if (it.isNullOrBlank()) System.currentTimeMillis().toString() + ".jpeg" else it }
    DownloadService.start(this, imageUrl, filename, true)
  }

  private val broadcastReceiver = object : BroadcastReceiver() {

      override fun onReceive(context: Context?, intent: Intent) {
          val eventType = intent.getStringExtra("type")
          when(eventType) {
            "downloading" -> {
                val uri = intent.getParcelableExtra<Uri?>("data")
                val type = intent.getStringExtra("file_type") ?: "file/*"
                if (uri != null && context != null) {
                  context.shareContent(uri, type = type)
                }
            }
          }
      }
  }
}
