/*
 * A thin wrapper over android.util.Log; e logs the throwable's toString as the message, along with
 * its stack trace.
 */
package com.dormevio.zhiyue.android.utils;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, Throwable e) {
        android.util.Log.e(tag, String.valueOf(e), e);
    }
}
