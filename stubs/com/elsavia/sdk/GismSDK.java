/*
 * Stand-in: the Gism (UC) attribution SDK (an ad service, not served). It sends nothing: it logs
 * what it is given and keeps it in {@link #events}.
 */
package com.elsavia.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class GismSDK {

    /** One entry a call, e.g. "onEvent[upgrade{level=12}]". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void init(GismConfig config) {
        record("init", config.appID, config.appName, config.appChannel);
    }

    public static void onLaunchApp() {
        record("onLaunchApp");
    }

    public static void onEvent(String event) {
        record("onEvent", event);
    }

    public static void onExitApp() {
        record("onExitApp");
    }

    private static void record(String call, Object... args) {
        String event = call + Arrays.deepToString(args);
        Log.d("GismSDK", event);
        events.add(event);
    }
}
