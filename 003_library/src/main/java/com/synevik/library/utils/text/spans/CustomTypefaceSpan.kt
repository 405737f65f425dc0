/*
 * A typeface span that puts a settable typeface on the paint when text is both measured and drawn,
 * so the layout widths match what is drawn.
 */
package com.synevik.library.utils.text.spans

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

internal open class CustomTypefaceSpan : TypefaceSpan(null as String?) {

    companion object {

    }

    /**
     * Null clears the paint's typeface back to the default.
     */
    internal var typeface: Typeface? = null

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint)
    }

    override fun updateDrawState(paint: TextPaint) {
        applyTypeface(paint)
    }

    private fun applyTypeface(paint: TextPaint) {
        paint.typeface = typeface
    }
}
