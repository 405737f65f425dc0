/*
 * Renders a quoted block of message parts as an indicator image beside a nested HcMessageView that
 * draws the parts. The author and isPrivate flags reach the nested view only when onThemeChanged
 * runs, so set them before the theme is applied. textListener is handed over on each setParts
 * call, so set it before calling setParts.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.theme_controller.ThemeController

class HcQuotePartView(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), ThemeController.Listener {

    private val quoteIndicator: ImageView
    private val messageView: HcMessageView

    var textListener: HcMessageView.Listener? = null
    var author = false
    var isPrivate = false

    init {
        inflate(context, R.layout.layout_hc_quote_item, this)
        quoteIndicator = findViewById(R.id.quote_indicator)
        messageView = findViewById(R.id.text)

        setup()
    }

    private fun setup() {

    }

    /**
     * Copies author and isPrivate into the nested view before forwarding the theme, because its
     * colors are chosen from that pair. The indicator drawable is rebuilt from the same pair.
     */
    override fun onThemeChanged(themeController: ThemeController) {
        messageView.author = author
        messageView.isPrivate = isPrivate
        messageView.onThemeChanged(themeController)
        quoteIndicator.setImageDrawable(themeController.createBlockQuoteDrawable(author, isPrivate))
    }

    fun setParts(parts: List<MessagePart>?, cid: String) {
        // Reassigned on every call, so a textListener changed later takes effect only on the next
        // setParts.
        messageView.textListener = textListener
        messageView.renderParts(
            parts,
            cid
        )
    }
}
