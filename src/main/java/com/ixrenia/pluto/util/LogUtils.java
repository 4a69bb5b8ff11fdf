/*
 * Each method maps to one android.util.Log level: info to Log.i, log to Log.d and error to Log.e.
 */
package com.ixrenia.pluto.util;

import android.util.Log;

/**
 * Logging helpers over android.util.Log. Messages without a tag use TAG.
 */
public class LogUtils {

    private static final String TAG = "Pluto";

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.i(tag, String.valueOf(msg));
    }

    public static void infoF(String format, Object... args) {
        // Uses String.format with the default locale; a pattern that does not match args throws.
        info(String.format(format, args));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
