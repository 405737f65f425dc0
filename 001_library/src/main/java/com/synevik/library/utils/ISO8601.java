package com.synevik.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates in the ISO 8601 form the API uses, such as "2024-05-01T10:00:00.000+0000". Reading also
 * takes a "Z" zone, a colon in the offset, no fraction of seconds or a fraction longer than
 * milliseconds.
 */
public final class ISO8601 {

    private static final String PATTERN_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private static final String PATTERN_SECONDS = "yyyy-MM-dd'T'HH:mm:ssZ";

    private ISO8601() {
    }

    public static String fromTimeMillis(long millis) {
        return new SimpleDateFormat(PATTERN_MILLIS, Locale.US).format(new Date(millis));
    }

    public static Calendar toCalendar(String iso8601) throws ParseException {
        String text = iso8601.trim();
        if (text.endsWith("Z")) {
            text = text.substring(0, text.length() - 1) + "+0000";
        }
        // "+02:00" becomes "+0200", the offset form that the Z pattern letter reads.
        text = text.replaceAll("([+-]\\d{2}):(\\d{2})$", "$1$2");
        // Digits past the milliseconds are dropped: ".123456" becomes ".123".
        text = text.replaceAll("(\\.\\d{3})\\d+", "$1");
        String pattern = text.contains(".") ? PATTERN_MILLIS : PATTERN_SECONDS;
        Date date = new SimpleDateFormat(pattern, Locale.US).parse(text);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
