/*
 * A thin debug-level wrapper over android.util.Log that uses the caller's tag.
 */
package com.elsavia.tool;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
