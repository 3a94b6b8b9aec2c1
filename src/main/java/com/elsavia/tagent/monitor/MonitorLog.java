/*
 * Writes any value to the debug log under the TagentMonitor tag, with null logged as "null".
 */
package com.elsavia.tagent.monitor;

import android.util.Log;

/**
 * Debug log of what was saved (event counts) and what was read for upload (entries).
 */
public final class MonitorLog {

    private MonitorLog() {
    }

    public static void log(Object data) {
        Log.d("TagentMonitor", String.valueOf(data));
    }
}
