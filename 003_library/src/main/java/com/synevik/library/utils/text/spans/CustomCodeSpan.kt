/*
 * A metric-affecting span that leaves text measurement untouched and only paints the span's
 * background with a settable colour.
 */
package com.synevik.library.utils.text.spans

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

internal class CustomCodeSpan : MetricAffectingSpan() {

    var backgroundColor: Int = 0

    override fun updateMeasureState(p: TextPaint) {
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.bgColor = backgroundColor
    }
}
