package com.torrevan.plugin.point.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;

import com.torrevan.plugin.utils.SharedPreferencesUtils;

/**
 * The project id and the WebView user agent the statistics and request data carry.
 */
public class GUtils {
    private static final String FILE = "edfdeviceids";
    private static final String UA_KEY = "webViewUA";

    /** The project id from the manifest's meta-data "EDF_PROJECT_ID", "" when none is set. */
    public static String getProjectId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object id = info.metaData == null ? null : info.metaData.get("EDF_PROJECT_ID");
            return id == null ? "" : String.valueOf(id);
        } catch (Exception e) {
            return "";
        }
    }

    /** The user agent stored by setWebViewUA, "" before. */
    public static String getWebViewUA(Context context) {
        return SharedPreferencesUtils.getStringValueFormXML(context, FILE, UA_KEY);
    }

    /** Stores the WebView's user agent, read on the main thread where a WebView can be asked. */
    public static void setWebViewUA(Context context) {
        try {
            SharedPreferencesUtils.saveValueToXML(context, FILE, UA_KEY, WebSettings.getDefaultUserAgent(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
