/*
 * Builds a draft preview: the localized draft label in the theme's draft color, then a space, then
 * the draft text with no color span.
 */
package com.synevik.library.utils.message

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.synevik.library.R
import com.synevik.library.utils.theme_controller.HcColorDelegate

fun buildDraftMessage(context: Context, text: String): CharSequence {
    val draftMessagePlaceholder = SpannableString(context.getString(R.string.hc_draft_message))
    // The span covers only the label. Its exclusive end means the space and text appended after it
    // stay outside the color.
    draftMessagePlaceholder.setSpan(
        ForegroundColorSpan(HcColorDelegate.draftMessageColor),
        0,
        draftMessagePlaceholder.length,
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
    )
    return SpannableStringBuilder()
        .append(draftMessagePlaceholder)
        .append(" ")
        .append(text)
}
