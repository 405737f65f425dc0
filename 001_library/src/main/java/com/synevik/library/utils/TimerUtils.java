/*
 * Measures elapsed wall-clock time through one shared instance: start() stores a timestamp that
 * stop() later reads to log the gap.
 */
package com.synevik.library.utils;

import android.util.Log;

import java.util.Locale;

public class TimerUtils {
    private static final TimerUtils ourInstance = new TimerUtils();
    private long startTime;
    private long stopTime;
    private static String TAG = TimerUtils.class.getSimpleName();

    public static TimerUtils getInstance() {
        return ourInstance;
    }

    private TimerUtils() {
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        stopTime = System.currentTimeMillis();
        // Example: start at 1000 and stop at 2500 give 1500, logged as 1500 milliseconds and 1.5
        // seconds.
        long res = Math.abs(startTime - stopTime);
        Log.d(TAG, String.format(Locale.ENGLISH, "milliseconds: %d\nsec: %f", res, res / 1000f));
    }
}
