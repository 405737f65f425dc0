/*
 * A clickable text span that hands its stored link string to a supplied handler on click and draws
 * its text without an underline.
 */
package com.synevik.library.utils.text.spans

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class CustomClickableSpan(
    private val link: String,
    private val clickHandler: ((link: String) -> Unit)
) : ClickableSpan() {

    /**
     * Hands the span's link to its click handler.
     */
    override fun onClick(widget: View) {
        clickHandler.invoke(link)
    }

    override fun updateDrawState(ds: TextPaint) {
        // The super call sets the default link colour and underline first, so clearing the
        // underline afterwards takes effect.
        super.updateDrawState(ds)
        ds.apply {
            isUnderlineText = false
        }
    }
}
