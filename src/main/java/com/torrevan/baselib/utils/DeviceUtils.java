/*
 * Gathers device and app identifiers for server requests. init stores the app version name,
 * package name and the ids from GUtils and AssetsUtils in static fields. getDeviceMsg builds a
 * fresh map of device ids and the user agent, and it also sets the cached device id. getCommonBean
 * packs the cached fields into a CommonBean, so it relies on init and on an earlier getDeviceMsg
 * for its device id, since mDeviceId is assigned only there.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.torrevan.baselib.https.bean.ClientBean;
import com.torrevan.baselib.https.bean.CommonBean;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.plugin.point.utils.GUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取设备信息的工具类
 */
public class DeviceUtils {

    /**
     * SharedPreferences file and key under which the generated device id persists across launches.
     */
    private static final String XML_FILE_NAME = "edfdeviceids";
    private static final String DEVICE_ID = "deviceId";


    private static String mProjectId;
    private static String mChannelSortId;
    private static String packageName;
    private static String sdkVersion;
    private static String mDeviceId;
    private static String mSbxx;


    /**
     * Call before getCommonBean; calling again overwrites the four fields.
     */
    public static void init(Context context) {
        sdkVersion = getVersionName(context);
        packageName = context.getPackageName();
        mProjectId = GUtils.getProjectId(context);
        mChannelSortId = AssetsUtils.getChannelSortId(context);
    }

    /**
     * Returns a new map on each call; imsi, imei and androidId are put as AndroidSystemUtils
     * returns them, and idfa and idfv are always empty strings.
     */
    public static Map<String, String> getDeviceMsg(Context context, Map<String, String> idMap) {


        // The device id is reread from the "edfdeviceids" file on every call. A missing key comes
        // back as "", so a fresh UUID is made below and stored there for the next calls.
        mDeviceId = SharedPreferencesUtils.getStringValueFormXML(context, XML_FILE_NAME, DEVICE_ID);
        Map<String, String> map = new HashMap<>();
        map.put("imsi", AndroidSystemUtils.getCurrentImsi(context));
        map.put("imei", AndroidSystemUtils.getCurrentImei(context));
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = AndroidSystemUtils.getUUID();
            SharedPreferencesUtils.saveValueToXML(context, XML_FILE_NAME, DEVICE_ID, mDeviceId);
        }
        map.put("uuid", mDeviceId);
        map.put("androidId", AndroidSystemUtils.getAndroidId(context));
        // The incoming keys are "oaId"/"aaId" and the outgoing ones are lower-case. A missing
        // entry is put as a null value, and idMap itself must be non-null.
        map.put("oaid", idMap.get("oaId"));
        map.put("aaid", idMap.get("aaId"));
        map.put("idfa", "");
        map.put("idfv", "");
        map.put("userAgent", getUserAgent(context));
        return map;
    }

    /**
     * Uses the agent from GUtils and only asks WebSettings.getDefaultUserAgent when that is null
     * or empty.
     */
    private static String getUserAgent(Context context) {
        String userAgent = GUtils.getWebViewUA(context);
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = WebSettings.getDefaultUserAgent(context);
        }
        return userAgent;
    }


    public static CommonBean getCommonBean() {
        // Only the system version string and sdkVersion vary between calls; every other client
        // field is a fixed literal.
        ClientBean clientBean = new ClientBean(
                "1.5.0",
                "2022-12-07_10-39",
                "android" + AndroidSystemUtils.getSystemVersion(),
                "INLAND", "zh_CN",
                "GP", "STANDARD",
                "MAINLAND", "1.2.7",
                sdkVersion);
        return new CommonBean(mDeviceId, packageName, "ANDROID", mProjectId, clientBean, ConstantUtils.isGrayVersion, mChannelSortId, mSbxx);
    }

    /**
     * Looks up this app's own package; a NameNotFoundException is only printed.
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo.versionName;
    }
}
