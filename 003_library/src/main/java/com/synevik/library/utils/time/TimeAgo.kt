/*
 * Turns the gap between a start date and a fixed reference instant into a short relative label. It
 * uses localized string resources when a context has been set and compact unlocalized codes
 * otherwise. Callers build an instance, optionally chain setContext, then call formatTimeAgo.
 * Dates 3.5 weeks old or older fall back to a dd/MM/yyyy date.
 */
package com.synevik.library.utils.time

import android.content.Context
import com.synevik.library.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TimeAgo {

    /**
     * Captured once at construction, so every later formatTimeAgo call measures against this
     * instant, not the moment of the call.
     */
    private val now = Date()
    private val fullDateFormat = SimpleDateFormat("dd/M/yyyy HH:mm:ss", Locale.ENGLISH)
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
    private val timeFormat: DateFormat = SimpleDateFormat("H:mm aa", Locale.ENGLISH)
    private val initialTimestamp =
        fullDateFormat.format(Date())

    private var context: Context? = null

    /**
     * Returns the same instance so it can be chained before formatTimeAgo.
     */
    fun setContext(context: Context): TimeAgo {
        this.context = context
        return this
    }

    @Suppress("LongLine")
    fun formatTimeAgo(
        startDate: Date,
    ): String {
        // A start date in the future gives a negative diff, which lands in the first branch as
        // just now or NOW.
        val diff = now.time - startDate.time
        return context?.let {
            when {
                diff < minuteMillis -> {
                    it.getString(R.string.hc_time_just_now)
                }
                diff < 2 * minuteMillis -> "1" + it.getString(R.string.hc_time_mins_ago)
                // Integer division truncates, so 49 min 59 s gives 49, and the count is prepended
                // to the resource text with no separator.
                diff < 50 * minuteMillis -> (diff / minuteMillis).toString() + it.getString(R.string.hc_time_mins_ago)
                // From 50 up to 90 minutes the label rounds to one hour, so 75 minutes gives 1
                // followed by the hours text.
                diff < 90 * minuteMillis -> "1" + it.getString(R.string.hc_time_hours_ago)
                diff < 24 * hourMillis -> (diff / hourMillis).toString() + it.getString(R.string.hc_time_hours_ago)
                diff < 48 * hourMillis -> "1" + it.getString(R.string.hc_time_days_ago)
                diff < 7 * dayMillis -> (diff / dayMillis).toString() + it.getString(R.string.hc_time_days_ago)
                diff < 2 * weekMillis -> "1" + it.getString(R.string.hc_time_week_ago)
                // Only diffs from 14 days up to 24.5 days reach here, so the count is 2 or 3; 20
                // days gives 20/7 = 2.
                diff < 3.5 * weekMillis -> (diff / weekMillis).toString() + it.getString(R.string.hc_time_week_ago)
                else -> {
                    dateFormat.format(startDate)
                }
            }
        } ?: run {
            // Without a context, short unlocalized labels are used
            when {
                diff < minuteMillis -> {
                    "NOW"
                }
                diff < 2 * minuteMillis -> "1M"
                diff < 50 * minuteMillis -> "${diff / minuteMillis}M"
                diff < 90 * minuteMillis -> "1H"
                diff < 24 * hourMillis -> "${diff / hourMillis}H"
                diff < 48 * hourMillis -> "1D"
                diff < 7 * dayMillis -> "${diff / dayMillis}D"
                diff < 2 * weekMillis -> "${diff / weekMillis}W"
                diff < 3.5 * weekMillis -> "${diff / weekMillis}W"
                else -> {
                    dateFormat.format(startDate)
                }
            }
        }
    }

    companion object {
        private const val secondMillis = 1000L
        private const val minuteMillis = 60 * secondMillis
        private const val hourMillis = 60 * minuteMillis
        private const val dayMillis = 24 * hourMillis
        private const val weekMillis = 7 * dayMillis
        private const val fourWeeksMillis = 4 * weekMillis
    }
}
