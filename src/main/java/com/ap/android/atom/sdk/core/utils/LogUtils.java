/*
 * Passes tags, messages and throwables straight to android.util.Log, so every SDK log goes through
 * one place.
 */
package com.ap.android.atom.sdk.core.utils;

import android.util.Log;

public final class LogUtils {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }
}
