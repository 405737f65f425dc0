/*
 * Parses date strings into epoch milliseconds, formats milliseconds back into strings, and tests
 * whether an instant falls today, yesterday, this week or this year. The string parsers pass their
 * input through fixTime first, so that long fractions of a second fit SimpleDateFormat's
 * millisecond field, and they return 0 when parsing fails. The shared mutable TIME_OFFSET is added
 * only by currentTimeMillis and toMillis. The day, week and year checks use the device time zone.
 */
package com.synevik.library.utils.extensions

import android.text.format.DateUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Global mutable shift in milliseconds, added to currentTimeMillis and to successful toMillis
 * results; changing it affects every caller in the process.
 */
var TIME_OFFSET = 0L

fun currentTimeMillis(): Long = System.currentTimeMillis() + TIME_OFFSET

/**
 * A ParseException is caught and returns 0 without the offset. The locale code affects text fields
 * such as month names.
 */
fun String.toMillis(pattern: String = "yyyy-MM-dd", localeCode: String = "en"): Long {

    return try {
        (SimpleDateFormat(pattern, Locale(localeCode)).parse(fixTime())?.time ?: 0L) + TIME_OFFSET
    } catch (e: ParseException) {
        e.printStackTrace()
        0L
    }
}

/**
 * Tries each pattern in order and returns the first positive result. A null receiver, or no
 * pattern matching, gives 0.
 */
fun String?.toMillisVarArg(vararg pattern: String = arrayOf("yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ")) = this?.let {
    for (format in pattern) {
        val parsed = it.toMillis(format)
        if (parsed > 0) {
            return@let parsed
        }
    }
    0L
} ?: 0L

/**
 * Unlike toMillis, this parses in the named zone rather than the device zone and adds no
 * TIME_OFFSET. Null input or a parse failure gives 0.
 */
fun String?.toMillisTimezone(pattern: String = "yyyy-MM-dd HH:mm:ss.SSSSSS", timezone: String? = "GMT"): Long {
    this ?: return 0L
    val sdfOther = SimpleDateFormat(pattern, Locale.ENGLISH).apply {
        timeZone = TimeZone.getTimeZone(timezone)
    }
    return try {
        sdfOther.parse(this.fixTime())?.time ?: 0L
    } catch (e: ParseException) {
        0L
    }
}

/**
 * When parsing fails, toMillis returns 0, so the day of the epoch instant in the device zone is
 * formatted.
 */
fun String.toDd(pattern: String = "yyyy-MM-dd", localeCode: String = "en"): String {
    val millis = toMillis(pattern, localeCode)
    val df = SimpleDateFormat("dd", Locale(localeCode))
    return df.format(millis)
}

fun String.isToday(pattern: String = "yyyy-MM-dd", localeCode: String = "en") = toMillis(pattern, localeCode).isToday()

fun Long.isToday() = DateUtils.isToday(this)

fun Long?.isYesterday(): Boolean {
        if (this == null) return false

        val sdf = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
        // Comparing yyyyMMdd strings against now minus 24 hours tests for the previous calendar
        // day in the device zone.
        return sdf.format(this) == sdf.format(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS)
}

fun Long?.isThisWeek(): Boolean {
    // Current week
    val cal1 = Calendar.getInstance()
    // Both dates move to the Monday of their week before year and week are read.
    cal1.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
    val y1 = cal1[Calendar.YEAR]
    val j1 = cal1[Calendar.WEEK_OF_YEAR]
    // A null receiver becomes epoch 0 here instead of returning false. Week numbering follows the
    // default locale.
    val cal2 = Calendar.getInstance()

    // Target week
    cal2.timeInMillis = this ?: 0
    cal2[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
    val y2 = cal2[Calendar.YEAR]
    val j2 = cal2[Calendar.WEEK_OF_YEAR]

    // Compare weeks
    return y1 == y2 && j1 == j2
}

fun Long?.isThisYear(): Boolean {
    if (this == null) return false

    val sdf = SimpleDateFormat("yyyy", Locale.ENGLISH)
    return sdf.format(this) == sdf.format(System.currentTimeMillis())
}

fun Long?.sameDateAs(millisSecond: Long?): Boolean {
    if (this == null || millisSecond == null) return false
    val sdf = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
    return sdf.format(this) == sdf.format(millisSecond)
}

fun Long?.toStrDate(pattern: String = "yyyy-MM-dd", localeCode: String = "en"): String {
        val millis = this ?: 0

        val df = SimpleDateFormat(pattern, Locale(localeCode))
        return df.format(millis)
}

fun getCurrentFormattedTime(pattern: String = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"): String {
    val sdf = SimpleDateFormat(pattern, Locale.ENGLISH)
    return sdf.format(System.currentTimeMillis())
}

// Cuts the fraction of seconds down to three digits, keeping a "+" timezone suffix
fun String.fixTime(): String {
    // Example: in "10:15:30.1234567+0200" the dot is at 8, so start is 12 and fracEnd is 16. The
    // kept part is "10:15:30.123", and the "+0200" suffix is appended to it. Without a dot, start
    // is 3 and the string is returned unchanged.
    val start = this.indexOf(".") + 4
    if (start < 4) return this
    val fracEnd = (start - 3 until length).firstOrNull { !this[it].isDigit() } ?: length
    val new = this.substring(0, minOf(start, fracEnd))
    val tmzIndex = this.indexOf("+")
    if (tmzIndex < 0) return new
    return new + this.substring(tmzIndex)
}
