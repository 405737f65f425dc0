/*
 * Converts between epoch milliseconds and the text forms the app shows or exchanges. The
 * formatting and parsing methods each build a new SimpleDateFormat per call, so no formatter is
 * shared between calls. Display methods format in the default time zone with English names, while
 * formatDateEvent writes UTC and the notification parser takes a zone by ID. Parsers return 0
 * instead of throwing when text fails to match, and the day checks compare calendar days as
 * yyyyMMdd strings against the device clock. The only shared state is TIME_OFFSET, read solely by
 * currentTimeMillis.
 */
package com.synevik.library.utils.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /**
     * Z writes a four-digit offset with no colon, such as +0200; fromDate inserts the colon
     * afterwards.
     */
    private final static String patternSimpleDate = "yyyy-MM-dd'T'HH:mm:ssZ";
    private final static String patternOtherSimpleDate = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ";
    private final static String patternForSending = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private final static String patternServerTime = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    /**
     * The Z is a literal character, so no offset is written. The digits are written in UTC by
     * formatDateEvent.
     */
    private final static String patternEventTime = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private final static String patternForNotifications = "yyyy-MM-dd HH:mm:ss.SSSSSS";
    /**
     * Added only by currentTimeMillis; the day checks, getDatesDelta and getCurrentFormattedTime
     * read System.currentTimeMillis directly, so changing it does not shift them.
     */
    public static long TIME_OFFSET = 0;

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + TIME_OFFSET;
    }

    public static String formatTime(final long timeInMillis) {
        // Zero is treated as unset and gives an empty string rather than the epoch time.
        if (timeInMillis == 0) return "";

        final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

        return dateFormat.format(timeInMillis);
    }

    public static String formatTimeWithMarker(final long timeInMillis) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);

        return dateFormat.format(timeInMillis);
    }

    public static String formatTimeDayWithMarker(final long timeInMillis) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE h:mm a", Locale.ENGLISH);

        return dateFormat.format(timeInMillis);
    }

    public static String formatTimeWithMarker(final String timeString) {
        // A string that fails both parse patterns becomes 0, which this overload formats as the
        // epoch instant in the default zone.
        return formatTimeWithMarker(simpleDateToMillis(timeString));
    }

    // 31 Mar
    public static String getDayAndMonth(long timeInMillis) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM", Locale.ENGLISH);

        return dateFormat.format(new Date(timeInMillis));
    }

    // 31 Mar 2017
    public static String getDate(long timeInMillis) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);

        return dateFormat.format(new Date(timeInMillis));
    }

    public static String getTime(long timeInMillis) {
        String pattern = "yyyy-MM-dd'T'HH:mm:ssZ";

        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);

        return dateFormat.format(new Date(timeInMillis));
    }

    public static String formatDateTime(long timeInMillis) {
        // Times from today show only HH:mm; any other day shows the full weekday date.
        if (isToday(timeInMillis)) {
            return formatTime(timeInMillis);
        } else {
            return formatDate(timeInMillis);
        }
    }

    public static String formatDate(long timeInMillis) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.ENGLISH);

        return dateFormat.format(timeInMillis);
    }

    public static String formatDateServer(long timeInMillis) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat(patternServerTime, Locale.ENGLISH);

        return dateFormat.format(timeInMillis);
    }

    public static String formatDateEvent(long timeInMillis) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat(patternEventTime, Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        return dateFormat.format(timeInMillis);
    }

    public static boolean isToday(long time) {
        // Equal yyyyMMdd strings in the default zone mean the same calendar day, whatever the
        // hour.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        final String date = dateFormat.format(time);

        return date.equals(dateFormat.format(System.currentTimeMillis()));
    }

    public static boolean isYesterday(long timeMillis) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        final String date = dateFormat.format(timeMillis);

        // Compares against the calendar date of the instant exactly 24 hours before now.
        return date.equals(dateFormat.format(System.currentTimeMillis() - 86400000));
    }

    public static boolean isThisYear(long timeInMillis) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        final String date = dateFormat.format(timeInMillis);

        return date.equals(dateFormat.format(System.currentTimeMillis()));
    }

    public static boolean hasSameDate(Long millisFirst, Long millisSecond) {
        // A missing second value counts as a different date.
        if (millisSecond == null) return false;

        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);

        return dateFormat.format(millisFirst).equals(dateFormat.format(millisSecond));
    }

    public static long simpleDateToMillis(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(patternSimpleDate, Locale.ENGLISH);
        try {
            // Tries the form without a fraction first, e.g. 2017-03-31T10:15:30+0200; on
            // ParseException the fractional form is tried.
            Date mDate = sdf.parse(date);
            return mDate.getTime();
        } catch (ParseException e) {
            SimpleDateFormat sdfOther = new SimpleDateFormat(patternOtherSimpleDate, Locale.ENGLISH);
            try {
                // Trimming is needed because SimpleDateFormat reads every S digit as milliseconds:
                // an untrimmed .123456 would add 123456 ms, about two minutes, whereas .123 adds
                // 123 ms.
                Date mDate = sdfOther.parse(trimFraction(date));
                return mDate.getTime();
            } catch (ParseException es) {
                es.printStackTrace();
            }
        }

        // Reached only when both patterns fail; callers get 0, not an exception.
        return 0;
    }

    public static String fromTimeMillis(long time) {
        Date date = new Date(time);
        return fromDate(date);
    }

    public static String fromDate(Date date) {
        String formatted = new SimpleDateFormat(patternSimpleDate, Locale.ENGLISH).format(date);
        // The formatted text has the offset at index 19, so for 2017-03-31T10:15:30+0200 the split
        // at 22 gives 2017-03-31T10:15:30+02 and 00, joined as +02:00.
        return formatted.substring(0, 22) + ":" + formatted.substring(22);
    }

    private static String trimFraction(String date) {
        // Keeps the dot and the first three digits and drops the rest, so .123456+0000 becomes
        // .123+0000; text with three or fewer fraction digits is unchanged.
        return date.replaceFirst("(\\.\\d{3})\\d+", "$1");
    }

    public static long simpleDateToOtherMillis(String date) {
        SimpleDateFormat sdfOther = new SimpleDateFormat(patternOtherSimpleDate, Locale.ENGLISH);
        try {
            Date mDate = sdfOther.parse(trimFraction(date));
            return mDate.getTime();
        } catch (ParseException es) {
            es.printStackTrace();
        }

        return 0;
    }

    public static long simpleDateServerMillis(String date) {
        SimpleDateFormat sdfOther = new SimpleDateFormat(patternServerTime, Locale.ENGLISH);
        try {
            // No trimming here; the text is parsed with the same three-digit pattern that
            // formatDateServer writes.
            Date mDate = sdfOther.parse(date);
            return mDate.getTime();
        } catch (ParseException es) {
            es.printStackTrace();
        }

        return 0;
    }

    public static long simpleDateToMillisNotifications(String date, String timezone) {
        SimpleDateFormat sdfOther = new SimpleDateFormat(patternForNotifications, Locale.ENGLISH);
        // The pattern holds no offset, so the zone given decides the instant; TimeZone.getTimeZone
        // falls back to GMT for an unrecognised ID.
        sdfOther.setTimeZone(TimeZone.getTimeZone(timezone));
        try {
            Date mDate = sdfOther.parse(trimFraction(date));
            return mDate.getTime();
        } catch (ParseException es) {
            es.printStackTrace();
        }

        return 0;
    }

    public static String getDatesDelta(long millis) {
        final long delta = (System.currentTimeMillis() - millis);
        // For example, 150 minutes ago on the same day gives 2h, and 30 minutes ago gives 30m.
        // Anything an hour or more old from an earlier day shows 31 Mar this year, or 31 Mar 2017
        // for another year.
        final int minutes = (int)(delta / 1000 / 60);
        if (minutes < 60) {
            return String.format(Locale.getDefault(), "%dm", minutes);
        } else  {
            if (DateUtils.isToday(millis)) {
                return String.format(Locale.getDefault(), "%dh", minutes / 60);
            } else {
                if (DateUtils.isThisYear(millis)) {
                    return DateUtils.getDayAndMonth(millis);
                } else {
                    return DateUtils.getDate(millis);
                }
            }
        }
    }

    public static String calculateTime(long seconds){

        // Each unit subtracts the larger units already counted. For example, 90061 seconds gives
        // day 1, hours 1, minute 1 and seconds 1.
        int day = (int)TimeUnit.SECONDS.toDays(seconds);
        long hours = TimeUnit.SECONDS.toHours(seconds) - TimeUnit.DAYS.toHours(day);
        long minute = TimeUnit.SECONDS.toMinutes(seconds) -
                TimeUnit.DAYS.toMinutes(day) -
                TimeUnit.HOURS.toMinutes(hours);
        long second = TimeUnit.SECONDS.toSeconds(seconds) -
                TimeUnit.DAYS.toSeconds(day) -
                TimeUnit.HOURS.toSeconds(hours) -
                TimeUnit.MINUTES.toSeconds(minute);

        return ("Day " + day + " Hour " + hours + " Minute " + minute + " Seconds " + second);


    }

    public static String getCurrentFormattedTime(){
        // The literal 000 pads the three millisecond digits to six, e.g. 10:15:30.123000+0200,
        // matching the six-digit fraction pattern.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000'Z", Locale.ENGLISH);
        return sdf.format(System.currentTimeMillis());
    }

}
