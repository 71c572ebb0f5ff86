package com.belrofen.OfficeJerk.util;

import android.util.Log;

/**
 * Writes to the Android log. Null tags and messages are written as "null", and a failure to log
 * (as with no Android runtime under plain JVM tests) is dropped, so logging never throws.
 */
public class Trace {

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    private static void log(int priority, String tag, String msg) {
        try {
            Log.println(priority, String.valueOf(tag), String.valueOf(msg));
        } catch (RuntimeException | LinkageError e) {
            // Nowhere to log to; the caller carries on.
        }
    }
}
