/*
 * Sends messages to android.util.Log at the debug, info, error or verbose level, always under the
 * one TAG constant.
 */
package com.sytalor.util;

import android.util.Log;

/**
 * Application log, written to logcat under one tag.
 */
public class Logger {

    private static final String TAG = "CooBill";

    public static void debug(String msg) {
        // String.valueOf turns a null message into "null" rather than passing null to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        // A short alias of debug.
        debug(msg);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        // This method logs at the verbose level.
        Log.v(TAG, String.valueOf(msg));
    }
}
