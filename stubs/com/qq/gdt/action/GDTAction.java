/*
 * Stand-in: Tencent GDT's user action SDK (an ad service, not served). It sends nothing: it logs
 * each action and keeps it in {@link #events}; ActionUtils reports through it.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class GDTAction {

    /** One entry a call, e.g. "logAction[START_APP]". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Only logged and kept, unlike the real SDK, which sets up reporting.
     */
    public static void init(Context context, String userActionSetId, String appSecretKey) {
        record("init", userActionSetId, appSecretKey);
    }

    public static void logAction(String actionType) {
        record("logAction", actionType);
    }

    static void record(String call, Object... args) {
        String event = call + Arrays.deepToString(args);
        Log.d("GDTAction", event);
        events.add(event);
    }
}
