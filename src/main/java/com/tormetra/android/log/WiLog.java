/*
 * Passes each tag and message unchanged to android.util.Log at debug, info, warning or error
 * level, so all of the library's logging goes through one class that cannot be instantiated.
 */
package com.tormetra.android.log;

import android.util.Log;

/**
 * Logging of the connect library.
 */
public final class WiLog {

    private WiLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
