package com.synevik.library.utils.text.spans

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class CustomClickableSpan : ClickableSpan() {
    private lateinit var link: String
    private lateinit var clickHandler: ((link: String) -> Unit)

    /**
     * Both link and clickHandler are lateinit, so a click before both are assigned throws.
     */
    override fun onClick(widget: View) {
        clickHandler.invoke(link)
    }

    /**
     * Keeps ClickableSpan's default link coloring but always turns the underline off.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.apply {
            isUnderlineText = false
        }
    }
}
