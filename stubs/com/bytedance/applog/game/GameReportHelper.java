/*
 * Stand-in: AppLog's game event reporter (ByteDance's attribution SDK, not served). It sends
 * nothing: it logs each event and keeps it in {@link #events}.
 */
package com.bytedance.applog.game;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class GameReportHelper {

    /** One entry a call, e.g. "onEventUpdateLevel[12]". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void onEventRegister(String method, boolean success) {
        record("onEventRegister", method, success);
    }

    public static void onEventLogin(String method, boolean success) {
        record("onEventLogin", method, success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        record("onEventPurchase", type, name, id, num, channel, currency, success, amount);
    }

    public static void onEventUpdateLevel(int level) {
        record("onEventUpdateLevel", level);
    }

    public static void onEventCreateGameRole(String roleId) {
        record("onEventCreateGameRole", roleId);
    }

    private static void record(String call, Object... args) {
        String event = call + Arrays.deepToString(args);
        Log.d("GameReportHelper", event);
        events.add(event);
    }
}
