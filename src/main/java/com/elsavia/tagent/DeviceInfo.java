/*
 * Caches the device's ANDROID_ID in a static field and gives the current time as text.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

final class DeviceInfo {
    static String deviceId;

    private DeviceInfo() {
    }

    /** Reads the device id once a context is there. */
    static void prepare(Context context) {
        // A null context is ignored, and a null or empty id is read again on the next call.
        if (context != null && TextUtils.isEmpty(deviceId)) {
            deviceId = getDeviceId(context);
        }
    }

    static String currentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
