/*
 * Wraps one TextView for a plain text message part and routes link clicks and long clicks to
 * listener. wasLongPressRegisteredOnLink is updated by the link callbacks, so callers can tell
 * whether a long press landed on a link. Colors come only from onThemeChanged, using the message
 * theme chosen by author and isPrivate.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.synevik.library.R
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.extensions.setLinkListeners
import com.synevik.library.utils.extensions.withAlpha
import com.synevik.library.utils.theme_controller.ThemeController

class HcTextPartView(
    context: Context,
    private val listener: HcMessageView.Listener?
) : FrameLayout(context), ThemeController.Listener {

    val textView: TextView

    var author = false
    var isPrivate = false

    var wasLongPressRegisteredOnLink = false

    init {
        inflate(context, R.layout.layout_hc_part_text, this)
        textView = findViewById(R.id.hc_text_group_chat_message)

        initViews()
    }

    private fun initViews() {
        textView.typeface = textView.context.loadFont(R.font.open_sans_regular)

        // The callbacks are long click, click, and the long-press flag, in that order. With a null
        // listener, link taps are ignored but the flag still updates.
        textView.setLinkListeners(
            { listener?.onLinkLongClick(it) },
            { listener?.onLinkClick(it) },
            { wasLongPressRegisteredOnLink = it }
        )
    }

    override fun onThemeChanged(themeController: ThemeController) {
        val messageTheme = themeController.getMessageTheme(author, isPrivate)

        textView.apply {
            setTextColor(messageTheme.textColor)
            setLinkTextColor(messageTheme.linkColor)
            // The touch highlight is the link color at half opacity (alpha factor 0.5).
            highlightColor = messageTheme.linkColor.withAlpha(0.5f)
        }
    }

    /**
     * Attached to textView rather than the frame, so taps on the text reach them.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        textView.setOnClickListener(l)
    }

    override fun setOnLongClickListener(l: OnLongClickListener?) {
        textView.setOnLongClickListener(l)
    }
}
