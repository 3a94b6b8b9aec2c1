/*
 * Static accessors for values attached to statistics and requests: the project id, taken from
 * StatisticsTools, and the WebView user agent, cached in the edfdeviceids preferences file.
 * getWebViewUA returns something only after setWebViewUA has stored a value.
 */
package com.torrevan.plugin.point.utils;

import android.content.Context;
import android.webkit.WebSettings;

import com.torrevan.plugin.eventlog.StatisticsTools;
import com.torrevan.plugin.utils.SharedPreferencesUtils;

/**
 * The project id and the WebView user agent the statistics and request data carry.
 */
public class GUtils {
    private static final String FILE = "edfdeviceids";
    private static final String UA_KEY = "webViewUA";

    /** The project id: the channel packing wrote into the APK, as the TT tracker reads it ("" without). */
    public static String getProjectId(Context context) {
        return StatisticsTools.getProjectId();
    }

    /** The user agent stored by setWebViewUA, "" before. */
    public static String getWebViewUA(Context context) {
        return SharedPreferencesUtils.getStringValueFormXML(context, FILE, UA_KEY);
    }

    /** Stores the WebView's user agent, read on the main thread where a WebView can be asked. */
    public static void setWebViewUA(Context context) {
        try {
            // If the WebView lookup throws, the error is printed and nothing is stored, so later
            // reads keep returning the earlier value or an empty one.
            SharedPreferencesUtils.saveValueToXML(context, FILE, UA_KEY, WebSettings.getDefaultUserAgent(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
