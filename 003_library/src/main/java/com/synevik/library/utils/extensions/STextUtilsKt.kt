/*
 * Turns byte counts into short size labels, builds a text line led by a tinted icon sized to the
 * text's font metrics, and trims emoji codes; the helpers share no state.
 */
package com.synevik.library.utils.extensions

import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.core.content.res.ResourcesCompat
import java.util.Locale
import kotlin.math.ln
import kotlin.math.pow

/**
 * With si the base is 1000 and prefixes run from k to E; otherwise the base is 1024, prefixes run
 * from K to E, and "i" is appended. Example: 1536 without si gives exp 1, prefix "Ki" and 1536 /
 * 1024 = 1.5, so "1.5 KiB". Anything below the base, negatives included, stays in plain bytes.
 */
internal fun Long.formatFileSize(si: Boolean = true): String {
    val unit = if (si) 1000 else 1024
    if (this < unit) {
        return "$this B"
    }
    val exp =
        (ln(this.toDouble()) / ln(unit.toDouble())).toInt()
    val pre = (if (si) "kMGTPE" else "KMGTPE")[exp - 1] + if (si) "" else "i"
    return String.format(Locale.ENGLISH, "%.1f %sB", this / unit.toDouble().pow(exp.toDouble()), pre)
}

internal fun Context.createIconPrefixedText(
    @DrawableRes icon: Int,
    @ColorInt color: Int,
    text: String,
    @Px textSize: Float
): SpannableString {
    val textPaint = Paint()
    textPaint.textSize = textSize
    val fontMetrics = textPaint.fontMetricsInt
    val spannableString = SpannableString("* $text")
    ResourcesCompat.getDrawable(resources, icon, null)?.apply {
        // Width equals height (bottom minus ascent), so the icon is square and fills the line. If
        // the drawable fails to load, the text keeps a literal "*" in front.
        setBounds(0, fontMetrics.ascent, fontMetrics.bottom - fontMetrics.ascent, fontMetrics.bottom)
        colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        spannableString.setSpan(ImageSpan(this, DynamicDrawableSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return spannableString
}

/**
 * An emoji code as looked up: surrounding whitespace removed; null when nothing is left.
 */
internal fun cleanCode(code: String?): String? = code?.trim()?.takeIf { it.isNotEmpty() }
