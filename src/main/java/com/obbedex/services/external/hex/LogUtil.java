/*
 * Writes to the Android log under a fixed tag, except debug, which takes the caller's tag; null
 * messages print as "null".
 */
package com.obbedex.services.external.hex;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "MuMuSdk";

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Same level and tag as info.
     */
    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(Throwable t) {
        // Passes the throwable too, so its stack trace is logged.
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void logException(Throwable t) {
        error(t);
    }
}
