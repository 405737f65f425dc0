package com.synevik.library.utils.views.messages

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.synevik.library.R
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.models.constants.WebConst
import com.synevik.library.utils.extensions.setLinkListeners
import io.noties.markwon.Markwon

/**
 * The text of a chat bubble: the message's markdown with clickable links, coloured for the side
 * it is on. A tapped link to an image goes to the image listener, any other link to the span link
 * listener; a long press on a link goes to the long-click listener. setSide must come before
 * setTheme, which picks the colours of that side.
 */
class MessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var isMine = false
    private var imageClickListener: ((String?) -> Unit)? = null
    private var spanLinkClickListener: ((String?) -> Unit)? = null
    private var longLinkClickListener: ((String?) -> Unit)? = null

    init {
        setLinkListeners(
            onLinkLongClick = { longLinkClickListener?.invoke(it.value) },
            onLinkClick = { link ->
                if (WebConst.linkIsImage(link.value)) imageClickListener?.invoke(link.value)
                else spanLinkClickListener?.invoke(link.value)
            },
            onLongPressRegistered = {}
        )
    }

    fun setSide(isMine: Boolean) {
        this.isMine = isMine
    }

    fun setTheme(theme: HCChatAreaTheme) {
        setTextColor(ContextCompat.getColor(context,
            if (isMine) theme.outcomingBubbleTextColor else theme.incomingBubbleTextColor))
        setLinkTextColor(ContextCompat.getColor(context,
            if (isMine) theme.outcomingBubbleLinkColor else theme.incomingBubbleLinkColor))
    }

    /**
     * An emoji-only message is shown as plain text at the emoji size; any other as markdown at the
     * message size.
     */
    fun setText(markdown: String?, isOnlyEmoji: Boolean) {
        val size = if (isOnlyEmoji) R.dimen.hc_emoji_text_size else R.dimen.hc_messages_text_size
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(size))
        if (isOnlyEmoji) text = markdown
        else Markwon.create(context).setMarkdown(this, markdown.orEmpty())
    }

    fun setImageClickListener(listener: (String?) -> Unit) {
        imageClickListener = listener
    }

    fun setSpanLinkClickListener(listener: (String?) -> Unit) {
        spanLinkClickListener = listener
    }

    fun setLongLinkClickListener(listener: (String?) -> Unit) {
        longLinkClickListener = listener
    }
}
