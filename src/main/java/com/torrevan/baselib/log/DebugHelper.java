/*
 * An eagerly created singleton holding one flag, off until setDebugValues is called; volatile
 * makes a change visible to every thread at once.
 */
package com.torrevan.baselib.log;

import android.content.Context;

/**
 * The game's debug switch: when on, requests go to the gray hosts.
 */
public class DebugHelper {
    private static final DebugHelper INSTANCE = new DebugHelper();
    private volatile boolean debugOn;

    public static DebugHelper getInstance() {
        return INSTANCE;
    }

    public boolean isDebugOn() {
        return debugOn;
    }

    public void setDebugValues(Context context, boolean isDebug) {
        debugOn = isDebug;
    }
}
