/*
 * Static holder for the app values an upload's head is built from. Each setter replaces one field,
 * and checkConfig is the gate that demands a context, an app id and an app key. The other values
 * may stay null.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.text.TextUtils;

/**
 * The applied config's values, read when an upload is built.
 */
final class ConfigHelper {
    static Context context;
    static String appId;
    static String appName;
    static String appKey;
    static String version;
    static String channel;

    private ConfigHelper() {
    }

    static void setContext(Context c) {
        context = c;
    }

    static void setAppId(String value) {
        appId = value;
    }

    static void setAppName(String value) {
        appName = value;
    }

    static void setAppKey(String value) {
        appKey = value;
    }

    static void setVersion(String value) {
        version = value;
    }

    static void setChannel(String value) {
        channel = value;
    }

    /** An upload needs the context, the app id and the app key. */
    static void checkConfig() {
        // TextUtils.isEmpty treats null and "" alike, so an unset or a blank id or key both fail;
        // appName, version and channel are never checked.
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            throw new IllegalStateException("tagent config incomplete");
        }
    }
}
