/*
 * Stand-in: the carrier one-key auth SDK (not served). A device is not rebuilt: the number the
 * carrier knows for this device is a plain setting, `deviceNumber` (null: no SIM number). A token
 * request answers through the listener on the main thread: a failure code when the app's auth key
 * is not set or the device has no number; else the auth page (LoginAuthActivity) opens, code
 * "600001" tells it is shown, and its login button answers "600000" with a fresh token. The
 * carrier's token-to-number exchange, which the SDK's backend makes, is `numberForToken`. The
 * page's look (AuthUIConfig) and the log switch are taken and not used.
 */
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
    static PhoneNumberAuthHelper instance;

    private TokenResultListener listener;
    private String authSdkInfo;
    private final Reporter reporter = new Reporter();
    final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    ActivityResultListener activityResultListener;

    /** The SDK's log switch. */
    public static final class Reporter {
        public void setLoggerEnable(boolean enable) {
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
        if (TextUtils.isEmpty(authSdkInfo)) {
            answer(false, "600017", "auth key not set", null);
        } else if (TextUtils.isEmpty(deviceNumber)) {
            answer(false, "600011", "no phone number on this device", null);
        } else {
            Intent page = new Intent(context, LoginAuthActivity.class);
            if (!(context instanceof Activity)) {
                page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(page);
            answer(true, "600001", "auth page shown", null);
        }
    }

    /** The page's login button: a token for the device's number. */
    void answerLogin() {
        String token = UUID.randomUUID().toString().replace("-", "");
        ISSUED.put(token, deviceNumber);
        answer(true, "600000", "ok", token);
    }

    private void answer(final boolean ok, String code, String msg, String token) {
        final TokenResultListener target = listener;
        final String json;
        try {
            json = new JSONObject().put("code", code).put("msg", msg).putOpt("token", token).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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

    /**
     * Has an empty body in this stub, so nothing is removed; the real SDK drops here the custom
     * views that were added to its auth page as view configs.
     */
    public void removeAuthRegisterViewConfig() {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void quitLoginPage() {
        if (LoginAuthActivity.shown != null) {
            LoginAuthActivity.shown.finish();
            LoginAuthActivity.shown = null;
        }
    }

    /**
     * Has an empty body, since this stub's page shows no loading view; in the real SDK it hides
     * the loading shown on the auth page after the login button is pressed.
     */
    public void hideLoginLoading() {
    }
}
