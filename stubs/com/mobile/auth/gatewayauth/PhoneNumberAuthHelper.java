/*
 * Stand-in: the carrier one-key auth SDK (not served). A device is not rebuilt: the number the
 * carrier knows for this device is a plain setting, `deviceNumber` (null: no SIM number). A token
 * request answers through the listener on the main thread: code "600000" and a fresh token when
 * the device has a number and the app's auth key is set, else a failure code. The carrier's
 * token-to-number exchange, which the SDK's backend makes, is `numberForToken`. There is no auth
 * page here: the page members only keep what they are given.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PhoneNumberAuthHelper {

    /** The number the carrier knows for this device; null when it knows none. */
    public static volatile String deviceNumber;

    private static final Map<String, String> ISSUED = new ConcurrentHashMap<>();
    private static PhoneNumberAuthHelper instance;

    private TokenResultListener listener;
    private String authSdkInfo;
    private final Reporter reporter = new Reporter();
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private AuthUIConfig uiConfig;
    private ActivityResultListener activityResultListener;

    /** The SDK's log switch. */
    public static final class Reporter {
        public boolean loggerEnabled;

        public void setLoggerEnable(boolean enable) {
            loggerEnabled = enable;
        }
    }

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    /** The carrier's side of the exchange: the number a token was issued for, or null. */
    public static String numberForToken(String token) {
        return token == null ? null : ISSUED.get(token);
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        authSdkInfo = info;
    }

    /** The environment is judged when a token is asked for; this only accepts the check type. */
    public void checkEnvAvailable(int type) {
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        final TokenResultListener target = listener;
        final String number = deviceNumber;
        final String json;
        try {
            JSONObject ret = new JSONObject();
            if (TextUtils.isEmpty(authSdkInfo)) {
                ret.put("code", "600017").put("msg", "auth key not set");
            } else if (TextUtils.isEmpty(number)) {
                ret.put("code", "600011").put("msg", "no phone number on this device");
            } else {
                String token = UUID.randomUUID().toString().replace("-", "");
                ISSUED.put(token, number);
                ret.put("code", "600000").put("msg", "ok").put("token", token);
            }
            json = ret.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        final boolean ok = json.contains("\"600000\"");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (ok) {
                    target.onTokenSuccess(json);
                } else {
                    target.onTokenFailed(json);
                }
            }
        });
    }

    public void setActivityResultListener(ActivityResultListener listener) {
        activityResultListener = listener;
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }
}
