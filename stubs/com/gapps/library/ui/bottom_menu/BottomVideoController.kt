// Stands in for BottomVideoController of the gapps oEmbed video library, which no Maven registry
// serves: a bottom sheet that plays a video's player page, with buttons to open the link in its
// hosting and to copy it.
package com.gapps.library.ui.bottom_menu

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomVideoController private constructor(private val builder: Builder) {

    interface Listener {
        fun openLinkIn(link: String)
        fun copyLink(link: String)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun show() {
        val context = builder.context ?: return
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val link = builder.videoUrl ?: builder.playLink ?: return
        val dialog = BottomSheetDialog(context)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            builder.backgroundColor?.let { setBackgroundColor(it) }
        }
        root.addView(TextView(context).apply {
            text = builder.title
            textSize = 16f
            builder.titleColor?.let { setTextColor(it) }
            visibility = if (builder.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        })
        root.addView(TextView(context).apply {
            text = link
            textSize = 12f
            builder.textColor?.let { setTextColor(it) }
        })
        val screenWidth = context.resources.displayMetrics.widthPixels - 2 * pad
        val (w, h) = builder.width to builder.height
        val playerHeight = if (w > 0 && h > 0) screenWidth * h / w else screenWidth * 9 / 16
        val player = FrameLayout(context)
        val progress = builder.progressView
        val webView = WebView(context).apply {
            settings.javaScriptEnabled = true
            settings.mediaPlaybackRequiresUserGesture = false
            webChromeClient = WebChromeClient()
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    progress?.visibility = View.GONE
                }
            }
            loadUrl(builder.playLink ?: link)
        }
        player.addView(webView, FrameLayout.LayoutParams(MATCH_PARENT, playerHeight))
        progress?.let {
            (it.parent as? android.view.ViewGroup)?.removeView(it)
            player.addView(it, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        }
        root.addView(player, LinearLayout.LayoutParams(MATCH_PARENT, playerHeight).apply { topMargin = pad / 2 })
        val buttons = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        buttons.addView(TextView(context).apply {
            text = builder.hostText ?: link
            builder.leftButtonTextColor?.let { setTextColor(it) }
            setPadding(0, pad, pad, pad)
            setOnClickListener { builder.listener?.openLinkIn(link); dialog.dismiss() }
        }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
        buttons.addView(ImageView(context).apply {
            setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            builder.centerButtonIconTint?.let { imageTintList = ColorStateList.valueOf(it) }
            setPadding(pad / 2, pad / 2, pad / 2, pad / 2)
            setOnClickListener { dialog.dismiss() }
        })
        buttons.addView(TextView(context).apply {
            setText(android.R.string.copy)
            gravity = Gravity.END
            builder.rightButtonTextColor?.let { setTextColor(it) }
            setPadding(pad, pad, 0, pad)
            setOnClickListener { builder.listener?.copyLink(link); dialog.dismiss() }
        }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
        root.addView(buttons)
        dialog.setContentView(root)
        dialog.setOnDismissListener {
            webView.destroy()
            visible = false
        }
        visible = true
        dialog.show()
    }

    class Builder(internal val context: Context?) {
        internal var hostText: String? = null
        internal var playLink: String? = null
        internal var title: String? = null
        internal var videoUrl: String? = null
        internal var width = 0
        internal var height = 0
        internal var textColor: Int? = null
        internal var titleColor: Int? = null
        internal var leftButtonTextColor: Int? = null
        internal var rightButtonTextColor: Int? = null
        internal var centerButtonIconTint: Int? = null
        internal var backgroundColor: Int? = Color.WHITE
        internal var progressView: View? = null
        internal var listener: Listener? = null

        fun setHostText(text: String?) = apply { hostText = text }
        fun setPlayLink(link: String?) = apply { playLink = link }
        fun setTitle(title: String?) = apply { this.title = title }
        fun setVideoUrl(url: String?) = apply { videoUrl = url }
        fun setSize(width: Int, height: Int) = apply { this.width = width; this.height = height }
        fun setTextColor(color: Int) = apply { textColor = color }
        fun setTitleColor(color: Int) = apply { titleColor = color }
        fun setLeftButtonTextColor(color: Int) = apply { leftButtonTextColor = color }
        fun setRightButtonTextColor(color: Int) = apply { rightButtonTextColor = color }
        fun setCenterButtonIconTint(color: Int) = apply { centerButtonIconTint = color }
        fun setBackgroundColor(color: Int) = apply { backgroundColor = color }
        fun setProgressView(view: View) = apply { progressView = view }
        fun setListener(listener: Listener) = apply { this.listener = listener }

        fun show() = BottomVideoController(this).show()
    }

    companion object {
        private var visible = false

        /** True while a video sheet is shown. */
        fun isVisible() = visible
    }
}
