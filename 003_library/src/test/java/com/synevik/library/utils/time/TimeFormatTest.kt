/*
 * Checks the time extensions and TimeAgo. The first test covers parsing with a default or ordered
 * list of patterns, formatting, and same-day checks. The second covers TimeAgo, whose labels come
 * from string resources once it has a context and are short fixed labels without one.
 */
package com.synevik.library.utils.time

import com.synevik.library.utils.extensions.formatTime
import com.synevik.library.utils.extensions.isSameDay
import com.synevik.library.utils.extensions.parseToMillis
import com.synevik.library.utils.extensions.parseWithAnyPattern
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class TimeFormatTest {

    @Test
    fun parsesWithTheFirstPatternThatMatchesAndFormatsBack() {
        // Midnight of 5 March 2024 in the default time zone. clear() drops the current time of day
        // and milliseconds that getInstance fills in.
        val expected = Calendar.getInstance().apply { clear(); set(2024, Calendar.MARCH, 5) }.timeInMillis

        assertEquals(expected, "2024-03-05".parseToMillis())
        // The default pattern reads "2024-03-05" but not a dotted date. The dotted date and null
        // both give 0 instead of throwing.
        assertEquals(0L, "05.03.2024".parseToMillis())
        assertEquals(0L, null.parseToMillis())
        // Patterns are tried in order: "yyyy-MM-dd" fails on the dotted text and "dd.MM.yyyy"
        // matches.
        assertEquals(expected, "05.03.2024".parseWithAnyPattern("yyyy-MM-dd", "dd.MM.yyyy"))
        assertEquals("05/03/2024 00:00", expected.formatTime("dd/MM/yyyy HH:mm", "en", TimeZone.getDefault()))
        // 23 hours later is still 5 March at 23:00, while 24 hours later is 6 March at 00:00. So
        // isSameDay compares calendar days, not a 24-hour span.
        assertTrue(expected.isSameDay(expected + 23 * 3600_000L))
        assertFalse(expected.isSameDay(expected + 24 * 3600_000L))
    }

    @Test
    fun timeAgoUsesLocalizedLabelsWithAContextAndShortOnesWithout() {
        val fiveMinutesAgo = Date(System.currentTimeMillis() - 5 * 60_000L - 1_000L)
        val tenDaysAgo = Date(System.currentTimeMillis() - 10 * 24 * 3600_000L)
        val context = RuntimeEnvironment.getApplication()

        assertEquals("5" + context.getString(com.synevik.library.R.string.hc_time_mins_ago),
            TimeAgo().setContext(context).formatTimeAgo(fiveMinutesAgo))
        // Without setContext the labels are short: 5M for five minutes and NOW for the present.
        // Ten days gives 1W, so days count down to whole weeks.
        assertEquals("5M", TimeAgo().formatTimeAgo(fiveMinutesAgo))
        assertEquals("1W", TimeAgo().formatTimeAgo(tenDaysAgo))
        assertEquals("NOW", TimeAgo().formatTimeAgo(Date()))
    }
}
