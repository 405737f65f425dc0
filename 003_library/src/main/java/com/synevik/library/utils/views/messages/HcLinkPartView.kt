/*
 * Message part view that hosts a single HcMessageView from layout_hc_link_item. It forwards
 * theming, the author and privacy flags, the text listener and the message parts to that child.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.synevik.library.R
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.theme_controller.ThemeController

internal class HcLinkPartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), ThemeController.Listener {

    private val textGroupChatMessage: HcMessageView

    var textListener: HcMessageView.Listener? = null

    var isAuthor: Boolean = false

    var isPrivate: Boolean = false

    init {
        inflate(context, R.layout.layout_hc_link_item, this)

        // inflate attaches the layout to this view, so the child can be looked up here.
        textGroupChatMessage = findViewById(R.id.text)

        initViews()
    }

    /**
     * The child reads author and isPrivate while theming, so they are copied over before
     * onThemeChanged().
     */
    override fun onThemeChanged(themeController: ThemeController) {
        textGroupChatMessage.author = isAuthor
        textGroupChatMessage.isPrivate = isPrivate
        textGroupChatMessage.onThemeChanged(themeController)
    }

    private fun initViews() {

    }

    fun setParts(link: String, parts: List<MessagePart>?, cid: String) {
        // The listener is copied at call time, so it must be set before setParts to reach the
        // child.
        textGroupChatMessage.textListener = textListener
        textGroupChatMessage.renderParts(parts, cid)
    }
}
