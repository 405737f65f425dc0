/*
 * A URL span whose link comes from a settable url field rather than the constructor, drawn in the
 * paint's link colour with an optional underline.
 */
package com.synevik.library.utils.text.spans

import android.text.TextPaint
import android.text.style.URLSpan

class CustomUrlSpan : URLSpan(null as String?), CustomSpan {
    /**
     * Must be assigned before getLink or any other read, or the lateinit access throws.
     */
    internal lateinit var url: String
    internal var underlined: Boolean = false

    fun getLink(): String {
        return url
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.apply {
            color = linkColor
            isUnderlineText = underlined
        }
    }
}
