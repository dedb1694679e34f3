/*
 * Short names forwarding debug messages and throwables to LogUtil.
 */
package com.obbedex.services.external.hex;

public class Logger {
    public static void d(String tag, String msg) {
        LogUtil.debug(tag, msg);
    }

    public static void error(Throwable t) {
        LogUtil.error(t);
    }
}
