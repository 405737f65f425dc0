/*
 * String helpers for capitalising, two-letter initials, adding a URL protocol, cleaning payload
 * values, and building Spanned text from a string resource. Both builders first format the
 * resource with its arguments, then find each argument's text in the result. A CharSequence
 * argument is then swapped in for that text, either as itself, so its spans survive, or wrapped in
 * a semi-bold typeface span.
 */
package com.synevik.library.utils.extensions

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.annotation.StringRes
import com.synevik.library.R
import io.noties.markwon.core.spans.CustomTypefaceSpan
import java.util.Locale

fun String.capitalize(): String =
    if (isBlank()) {
        this
    } else {
        this.first()
            .uppercaseChar()
            .let { if (this.length == 1) it.toString() else it + substring(1) }
    }

/**
 * Takes the first letters of the first two words, or the first two letters of a single word: "Ann
 * Lee" gives "AL" and "Ann" gives "AN". Trailing spaces are dropped first. Blank input gives "?".
 */
fun String?.extractInitials(upperCase: Boolean = true): String {
    if (this.isNullOrBlank()) return "?"
    var parts = this.split(" ")
    parts = if (parts.any { it.isNotEmpty() }) {
        parts.take(parts.indexOfLast { it.isNotEmpty() } + 1)
    } else {
        emptyList()
    }

    val first = parts[0].let {
        if (it.isEmpty()) ""
        else it[0].toString()
    }

    val second = if (parts.size > 1) {
        parts[1]
            .let {
                if (it.isEmpty()) "" else it[0].toString()
            }
    } else {
        parts[0].let {
            if (it.length > 1) it[1].toString()
            else ""
        }
    }

    val parsed = (first + second).let {
        if (it.isEmpty()) "?" else it
    }

    return parsed.let {
        if (upperCase) it.uppercase(Locale.getDefault())
        else it
    }
}

fun String?.ensureProtocol(protocol: String = "http://"): String? =
    if (this == null) null
    else {
        if ("^(http[s]?://).+".toRegex().matches(this)) this
        else {
            val regexHasSlashes = "(/*).*".toRegex()
            if (regexHasSlashes.matches(this)) {
                regexHasSlashes.find(this)?.groups?.get(1)
                    ?.let {
                        protocol + substring(it.range.last + 1)
                    }
                    ?: (protocol + this)
            } else protocol + this
        }
    }

/**
 * A push payload value: trimmed, and null when blank or the text "null".
 */
fun String.sanitize(): String? =
    trim().takeUnless { it.isEmpty() || it == "null" }

fun String?.nullIfBlank(): String? =
    if (this?.isBlank() == true) null else this

fun Context.formatWithArgs(@StringRes resId: Int, vararg formatArgs: Any): Spanned =
    SpannableStringBuilder(getString(resId, *formatArgs)).apply {
        var lastFoundIndex = 0

        formatArgs.forEach { part ->
            val partStr = part.toString()
            // Each search starts after the previous argument's match, so repeated text maps to
            // successive occurrences. After a miss the index is -1, which indexOf treats as 0, so
            // the next search restarts from the beginning.
            lastFoundIndex = this.indexOf(partStr, lastFoundIndex)

            if (lastFoundIndex != -1) {
                (part as? CharSequence)?.let {
                    replace(lastFoundIndex, lastFoundIndex + partStr.length, it)
                }
                lastFoundIndex += partStr.length
            }
        }
    }

fun Context.formatWithBoldArgs(@StringRes resId: Int, vararg formatArgs: Any): Spanned =
    SpannableStringBuilder(getString(resId, *formatArgs)).apply {

        val bold = loadFont(R.font.open_sans_semi_bold)

        formatArgs.forEach { part ->
            val boldPart = part.toString()
            // This searches from the start every time, so arguments with equal text all hit the
            // first occurrence. Non-CharSequence arguments, such as numbers, stay plain.
            val index = this.indexOf(boldPart)

            (part as? CharSequence)?.let {
                if (index != -1) {
                    val end = (index + boldPart.length)
                    val spannableBold = SpannableString(it)
                    // If the font does not load, the argument is still swapped in, but without the
                    // bold span.
                    if (bold != null) {
                        spannableBold.setSpan(
                            CustomTypefaceSpan.create(bold),
                            0,
                            it.length,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                    }
                    replace(index, end, spannableBold)
                }
            }
        }
    }

/**
 * The first character as a string, or "" for a null or empty string.
 */
fun String?.firstOrEmptyChar(): String = this?.firstOrNull()?.toString().orEmpty()
