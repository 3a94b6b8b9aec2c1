/*
 * Static helpers that read device, network and SIM state, convert between dp and pixels, and check
 * or parse user text. The device readers return "" rather than null when a value is absent or
 * withheld.
 */
package com.torrevan.baselib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.torrevan.baselib.data.WebViewPositionBean;

import java.util.UUID;
import java.util.regex.Pattern;

public class AndroidSystemUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or no ConnectivityManager at all, counts as disconnected.
        return info != null && info.isConnected();
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The IMEI, or "" where the system withholds it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getCurrentImei(Context context) {
        try {
            String imei = telephony(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** The IMSI, or "" where the system withholds it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getCurrentImsi(Context context) {
        try {
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getUUID() {
        // A new random value on every call, not a stable device id.
        return UUID.randomUUID().toString();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = telephony(context);
        if (tm == null) {
            return false;
        }
        int state = tm.getSimState();
        // Any other state, such as a locked SIM or one not yet ready, counts as present.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest value: 10dp at density 2.75 is 27.5, which gives 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        // At density 3, 100px is 33.3; adding 0.5 and truncating gives 33dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The leading digits of a text as a number ("12级" gives 12), 0 when there are none. */
    public static int getIntFromString(String text) {
        if (text == null) {
            return 0;
        }
        StringBuilder digits = new StringBuilder();
        // Leading and trailing spaces are dropped first, so " 42" gives 42.
        for (char c : text.trim().toCharArray()) {
            // Stops at the first non-digit or after nine digits, so parseInt cannot overflow:
            // "1234567890" gives 123456789. A leading non-digit, as in "Lv12", gives 0.
            if (!Character.isDigit(c) || digits.length() >= 9) {
                break;
            }
            digits.append(c);
        }
        return digits.length() == 0 ? 0 : Integer.parseInt(digits.toString());
    }

    /** The web pages' display mode: the tool bar shown, at the top. */
    public static WebViewPositionBean getDisplayModeValue() {
        // A new default bean on every call.
        return new WebViewPositionBean();
    }
}
