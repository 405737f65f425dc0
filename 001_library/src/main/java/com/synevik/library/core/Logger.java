/*
 * Writes messages to the Android log under one fixed tag, at error or debug level. The non-null
 * arguments are joined into one entry, each followed by a newline; Throwable arguments are left
 * out of that text and have their stack trace printed to standard error instead.
 */
package com.synevik.library.core;

import android.util.Log;

public class Logger {
    private static final String TAG = "SyneVik";

    private static final String LOG_DELIMETER = "\n";

    /**
     * In this single-argument form a null argument logs nothing at all, whereas a null inside the
     * varargs form is only skipped.
     */
    public static void reportError(Object log) {
        if (log != null)
            reportError(new Object[]{log});
    }

    public static void reportDebug(Object log) {
        if (log != null)
            reportDebug(new Object[]{log});
    }

    public static void reportError(Object... logs) {
        Log.e(TAG, getTextLog(logs));
    }

    public static void reportDebug(Object... logs) {
        Log.d(TAG, getTextLog(logs));
    }

    private static String getTextLog(Object[] logs) {
        StringBuilder builder = new StringBuilder();
        for (Object log : logs) {
            if (log != null) {
                if (log instanceof Throwable)
                    ((Throwable) log).printStackTrace();
                else {
                    builder.append(log.toString());
                    builder.append(LOG_DELIMETER);
                }
            }
        }
        return builder.toString();
    }
}
