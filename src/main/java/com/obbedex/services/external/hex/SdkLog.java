/*
 * Forwards SDK log calls to LogUtil. Only debug passes the fixed tag, and i, w and e just call
 * info, warn and error.
 */
package com.obbedex.services.external.hex;

public class SdkLog {
    private static final String TAG = "MuMuSdk";

    public static void debug(String msg) {
        LogUtil.debug(TAG, msg);
    }

    public static void info(String msg) {
        LogUtil.info(msg);
    }

    public static void warn(String msg) {
        LogUtil.warn(msg);
    }

    public static void error(String msg) {
        LogUtil.error(msg);
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void w(String msg) {
        warn(msg);
    }

    public static void e(String msg) {
        error(msg);
    }
}
