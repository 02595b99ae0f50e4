package com.lanvavia.next.util;

import android.util.Log;

/**
 * Log wrapper. d() formats printf-style when arguments are given; a message alone is logged as it
 * is, so a '%' in it is safe.
 */
public class L {

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * Name of the method that calls this one.
     */
    public static String getCurrentMethodName() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        return stack.length > 1 ? stack[1].getMethodName() : "";
    }

    private static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        return String.format(msg, args);
    }
}
