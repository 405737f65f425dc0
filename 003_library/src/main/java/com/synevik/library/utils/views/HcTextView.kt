/*
 * Text view for message bodies that themes itself from ThemeController and renders its text
 * through TextParsingTools with the sender's role. colorizeViews creates the parser and picks
 * colors by comparing role with currentRole. setText parses each text it receives, so
 * colorizeViews must run before text is set, or the raw text is shown.
 */
package com.synevik.library.utils.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.synevik.library.R
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.messages.MessageModel.From
import com.synevik.library.utils.extensions.alpha
import com.synevik.library.utils.extensions.setLinkListeners
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.uri.Link
import com.synevik.library.utils.views.messages.HcMessageView

internal class HcTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs), ThemeController.Listener {

    private var textParsingTools: TextParsingTools? = null

    /**
     * Updated through the onLongPressRegistered callback of setLinkListeners.
     */
    var wasLongPressRegisteredOnLink: Boolean = false

    var isPrivate: Boolean = false

    var listener: Listener? = null
    var currentRole: From = From.TECH
    var role: From = From.TECH

    init {
        initViews()
    }

    override fun colorizeViews(themeController: ThemeController) {
        textParsingTools = TextParsingTools(context, themeController, currentRole)

        // The view counts as the author's when the message role equals the current role, as when
        // both are TECH by default.
        val isAuthor = role == currentRole
        val theme = themeController.getMessageTheme(isAuthor, isPrivate)

        setTextColor(theme.textColor)
        setLinkTextColor(theme.linkColor)
        // The highlight uses the link color at 50% alpha.
        setHighlightColor(theme.linkColor.alpha(0.5f))
    }

    private fun initViews() {
        typeface = context.loadFont(R.font.hc_font_regular)

        setLinkListeners(
            onLinkClick = { listener?.onLinkClick(it) },
            onLinkLongClick = { listener?.onLinkLongClick(it) },
            onLongPressRegistered = { wasLongPressRegisteredOnLink = it }
        )
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (textParsingTools == null)
            Log.e("HcTextView", "TextParsingTools is null. Make sure to call colorizeViews() before setting text.")
        // Null text is parsed as an empty string, and with no parser the original text is passed
        // through unchanged.
        val parsedText = textParsingTools?.parseText(text?.toString() ?: "", role)?.render(false) ?: text
        super.setText(parsedText, type)
    }

    interface Listener {
        fun onLinkClick(link: Link)
        fun onLinkLongClick(link: Link)
    }
}
