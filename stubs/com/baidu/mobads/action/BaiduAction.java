/*
 * Stand-in: Baidu's OCPC conversion SDK (an ad service, not served). It sends nothing: it logs
 * what it is given and keeps it in {@link #events}.
 */
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class BaiduAction {

    /** One entry a call, e.g. "logAction[PURCHASE, {"purchase_money":1999}]". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, int userActionSetId, String appSecretKey) {
        record("init", userActionSetId, appSecretKey);
    }

    public static void enableClip(boolean enable) {
        record("enableClip", enable);
    }

    public static void setPrivacyStatus(int status) {
        record("setPrivacyStatus", status);
    }

    public static void setActivateInterval(Context context, int days) {
        record("setActivateInterval", days);
    }

    public static void setOaid(String oaid) {
        record("setOaid", oaid);
    }

    public static void logAction(String actionType) {
        record("logAction", actionType);
    }

    public static void logAction(String actionType, JSONObject params) {
        record("logAction", actionType, params);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult", requestCode, permissions, grantResults);
    }

    private static void record(String call, Object... args) {
        String event = call + Arrays.deepToString(args);
        Log.d("BaiduAction", event);
        events.add(event);
    }
}
