/*
 * Static wrappers over android.util.Log; every message passes through String.valueOf, so null
 * prints as "null" rather than failing.
 */
package com.torrevan.baselib.log;

import android.util.Log;

/**
 * The SDK's log: one tag unless the caller names its own.
 */
public class LogUtils {
    private static final String TAG = "EDF_SDK";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(Object msg) {
        // A Throwable goes in as the third argument, so its stack trace is logged with an empty
        // message.
        if (msg instanceof Throwable) {
            Log.e(TAG, "", (Throwable) msg);
        } else {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, Object msg) {
        if (msg instanceof Throwable) {
            Log.e(TAG, tag, (Throwable) msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(Throwable t, String tag, String msg) {
        // Both the message and the stack trace land under the caller's tag.
        Log.e(tag, String.valueOf(msg), t);
    }
}
