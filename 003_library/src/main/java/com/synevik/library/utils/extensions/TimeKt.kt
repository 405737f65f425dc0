/*
 * Time helpers built on epoch milliseconds and FastDateFormat. They parse strings to millis, with
 * 0 meaning failure, and format with patterns or styles. Day comparisons format both instants as
 * yyyyMMdd in the default time zone. timePattern reads a file-level flag that defaults to 12-hour,
 * so setUse24HourClock must run before formatTimeOfDay for the choice to apply.
 */
package com.synevik.library.utils.extensions

import android.content.Context
import android.text.format.DateUtils
import org.apache.commons.lang3.time.FastDateFormat
import com.synevik.library.utils.time.TimeAgo
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

private var use24HourClock = false
internal val timePattern: String get() = if (use24HourClock) "HH:mm" else "h:mm a"
internal fun setUse24HourClock(use: Boolean) { use24HourClock = use }
internal fun now() = System.currentTimeMillis()

/**
 * Parses in the default time zone with the given language. Null input or a ParseException gives 0.
 */
internal fun String?.parseToMillis(
    pattern: String = "yyyy-MM-dd",
    localeCode: String = "en"
): Long =
    if (this == null) 0
    else {
        try {
            FastDateFormat.getInstance(
                pattern,
                TimeZone.getDefault(),
                Locale(localeCode)
            )
                .parse(this)?.time ?: 0
        } catch (e: ParseException) {
            0
        }
    }

internal fun String?.parseWithAnyPattern(vararg pattern: String): Long {
    if (this == null) return 0
    pattern.forEach {
        val millis = parseToMillis(it)
        // Patterns are tried in order and the first positive result wins. A 0 or pre-epoch result
        // moves on, and every try uses the default "en" locale.
        if (millis > 0) return millis
    }
    return 0
}

internal fun Long.isToday(): Boolean {
    return DateUtils.isToday(this)
}

internal fun Long?.isYesterday(): Boolean {
    if (this == null) return false
    // Compares the calendar day of this instant with the day of the moment 24 hours before now, so
    // any time on that day counts.
    return FastDateFormat.getInstance("yyyyMMdd", Locale.ENGLISH).let { formatter ->
        formatter.format(this) ==
            formatter.format(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS)
    }
}

internal fun Long?.isSameDay(millisSecond: Long?): Boolean {
    if (this == null) return false
    if (millisSecond == null) return false

    val formatter = FastDateFormat.getInstance("yyyyMMdd", Locale.ENGLISH)
    return formatter.format(this) == formatter.format(millisSecond)
}

internal fun Long?.formatTime(
    pattern: String = "yyyy-MM-dd",
    localeCode: String = Locale.getDefault().language,
    timezone: TimeZone = TimeZone.getDefault()
): String {
    val safeTime = (this ?: 0)
    return FastDateFormat.getInstance(pattern, timezone, Locale(localeCode)).format(safeTime)
}

internal fun Long?.formatTimeOfDay(): String {
    return this.formatTime(timePattern)
}

internal fun Long?.formatDateStyled(
    style: Int = DateFormat.FULL,
    locale: Locale = Locale.getDefault()
): String {
    val formatter = FastDateFormat.getDateInstance(style, locale)
    return formatter.format(this).capitalize()
}

internal fun Long.toSecondsWithMillis(): String {
    val timeString = this.toString()
    // The greedy groups put the last three digits after the point, so 12345 gives "12.345". Fewer
    // than three digits find no match, and the value is formatted as a timestamp instead.
    val regex = "(\\d{0,10})(\\d{3})".toRegex()

    val matchResult = regex.find(timeString) ?: return formatTime(
        pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        localeCode = "en"
    )

    val seconds = matchResult.groups[1]?.value
    val millis = matchResult.groups[2]?.value

    return if (seconds == null || millis == null) {
        formatTime(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", localeCode = "en")
    } else {
        "$seconds.$millis"
    }
}

internal fun Long?.timeAgo(context: Context): String {
    return try {
        TimeAgo().setContext(context).formatTimeAgo(Date(this ?: 0))
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

internal fun Long.formatTimestamp(): String = formatTime("yyyy-MM-dd HH:mm:ss", "en")

// Members of 002's Time.kt that 002's callers use.

fun getCurrentFormattedTime(pattern: String = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"): String {
    val sdf = SimpleDateFormat(pattern, Locale.ENGLISH)
    return sdf.format(System.currentTimeMillis())
}

// Cuts the fraction of seconds down to three digits, keeping a "+" timezone suffix
fun String.fixTime(): String {
    // For "12:00:00.123456+0200" the dot is at 8, so start is 12, and the first non-digit after
    // the dot is "+" at 15. The result is "12:00:00.123" plus "+0200". With no dot, start is 3 and
    // the text is returned unchanged. Taking the minimum with fracEnd stops a fraction shorter
    // than three digits from cutting into its suffix.
    val start = this.indexOf(".") + 4
    if (start < 4) return this
    val fracEnd = (start - 3 until length).firstOrNull { !this[it].isDigit() } ?: length
    val new = this.substring(0, minOf(start, fracEnd))
    val tmzIndex = this.indexOf("+")
    if (tmzIndex < 0) return new
    return new + this.substring(tmzIndex)
}
