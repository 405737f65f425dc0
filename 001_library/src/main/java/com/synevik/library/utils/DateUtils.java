/*
 * Static helpers that format epoch milliseconds as display strings with fixed English patterns,
 * parse server timestamps back into milliseconds, and build short relative ages. Each call creates
 * its own SimpleDateFormat, so no formatter is shared across calls, and every formatter uses the
 * default time zone. Day and year checks format both instants with the same pattern and compare
 * the resulting strings.
 */
package com.synevik.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * Z matches numeric zone offsets such as +0000.
     */
    private static String patternSimpleDate = "yyyy-MM-dd'T'HH:mm:ssZ";
    // fallback for timestamps that carry a six-digit fractional second
    private static String patternOtherSimpleDate = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ";
    /**
     * Millisecond-precision pattern, used only by getCurrentFormattedTime.
     */
    private static String patternForSending = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    public static String formatTime(long t) {
        // Zero is treated as "no time" and gives an empty string. The other formatters here have
        // no such guard.
        if (t == 0) return "";

        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        return format.format(t);
    }

    public static String formatTimeWithMarker(long t) {
        SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
        return format.format(t);
    }

    /**
     * An unparseable string becomes 0 millis, which formats as the epoch's time of day in the
     * local zone.
     */
    public static String formatTimeWithMarker(String t) {
        return formatTimeWithMarker(simpleDateToMillis(t));
    }

    public static String getDayAndMonth(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("d MMM", Locale.ENGLISH);
        Date date = new Date(millis);
        return format.format(date);
    }

    public static String getDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
        Date date = new Date(millis);
        return format.format(date);
    }

    public static String getTime(long millis) {
        String pattern = "yyyy-MM-dd'T'HH:mm:ssZ";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        Date date = new Date(millis);
        return format.format(date);
    }

    public static String formatDateTime(long t) {
        return isToday(t) ? formatTime(t) : formatDate(t);
    }

    public static String formatDate(long t) {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM d, yyyy", Locale.ENGLISH);
        return format.format(t);
    }

    public static boolean isToday(long t) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        String today = format.format(t);
        return today.equals(format.format(System.currentTimeMillis()));
    }

    public static boolean isYesterday(long t) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        String yesterday = format.format(t);
        // Yesterday is the calendar day of the instant exactly 86,400,000 ms before now.
        return yesterday.equals(format.format(System.currentTimeMillis() - 24 * 3600 * 1000));
    }

    public static boolean isThisYear(long t) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        String thisYear = format.format(t);
        return thisYear.equals(format.format(System.currentTimeMillis()));
    }

    public static boolean hasSameDate(long first, long second) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        return format.format(first).equals(format.format(second));
    }

    /**
     * Tries the whole-second pattern first. If that fails, replaceFirst cuts a longer fraction to
     * three digits, so ".123456" becomes ".123", which the fallback pattern reads as 123 ms. It
     * returns 0 when both patterns fail, including for a string with no fraction.
     */
    public static long simpleDateToMillis(String simpleDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(patternSimpleDate, Locale.ENGLISH);
        Date mDate;
        try {
            mDate = sdf.parse(simpleDate);
            return mDate.getTime();
        } catch (ParseException e) {
            SimpleDateFormat sdf2 = new SimpleDateFormat(patternOtherSimpleDate, Locale.ENGLISH);
            try {
                mDate = sdf2.parse(simpleDate.replaceFirst("(\\.\\d{3})\\d+", "$1"));
                return mDate.getTime();
            } catch (ParseException es) {
                es.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Age under 60 minutes gives "Nm" (45 minutes gives "45m"). Otherwise the same day gives whole
     * hours (150 minutes gives "2h"), the same year gives "d MMM", and anything older gives "d MMM
     * yyyy". A future instant gives a negative delta and lands in the minutes branch, for example
     * "-5m".
     */
    public static String getDatesDelta(long dateInMillis) {
        long delta = System.currentTimeMillis() - dateInMillis;
        // Integer division truncates to whole minutes before the cast to int.
        int ms = (int) (delta / 60000L);
        if (ms < 60) {
            return String.format(Locale.getDefault(), "%dm", ms);
        } else if (DateUtils.isToday(dateInMillis)) {
            int hour = ms / 60;
            return String.format(Locale.getDefault(), "%dh", hour);
        } else if (DateUtils.isThisYear(dateInMillis)) {
            return DateUtils.getDayAndMonth(dateInMillis);
        } else {
            return DateUtils.getDate(dateInMillis);
        }
    }

    /**
     * Now, with milliseconds and the local zone offset, in the sending pattern.
     */
    public static String getCurrentFormattedTime() {
        SimpleDateFormat sdf = new SimpleDateFormat(patternForSending, Locale.ENGLISH);
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }
}
