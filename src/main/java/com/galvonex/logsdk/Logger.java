/*
 * Static wrapper over android.util.Log; the one-argument forms log under DEFAULT_TAG, and every
 * message passes through String.valueOf, so a null message is written as the text "null".
 */
package com.galvonex.logsdk;

import android.util.Log;

/**
 * The app's logging entry point.
 */
public final class Logger {

    private static final String DEFAULT_TAG = "yzj";

    /**
     * Private so the class is used only through its static methods.
     */
    private Logger() {
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
