/*
 * Stand-in: ByteDance's AppLog attribution SDK (an ad service, not served). It sends nothing: it
 * logs what it is given and keeps it in {@link #events}. Once initialised, it reports the device's
 * OAID (read through the com.bytedance.dr stand-in) to the OAID observer on the main thread, as
 * the SDK does when it has resolved the id.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.dr.OaidFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class AppLog {

    /** One entry a call, e.g. "setUserUniqueID[device-1]". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static Context context;
    private static IOaidObserver oaidObserver;
    private static String ssid = "";

    public static void init(Context ctx, InitConfig config) {
        context = ctx.getApplicationContext();
        // the install's server-side id, which the SDK is given at its first activation
        ssid = UUID.randomUUID().toString();
        record("init", config);
        reportOaid();
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID", id);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
        reportOaid();
    }

    public static String getSsid() {
        return ssid;
    }

    public static void onPause(Activity activity) {
        record("onPause", activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        record("onResume", activity.getClass().getSimpleName());
    }

    private static void reportOaid() {
        final IOaidObserver observer = oaidObserver;
        if (context == null || observer == null) {
            return;
        }
        final String id = OaidFactory.createOaidImpl(context).getOaid(context).a;
        new Handler(Looper.getMainLooper()).post(() -> observer.onOaidLoaded(new IOaidObserver.Oaid(id)));
    }

    private static void record(String call, Object... args) {
        String event = call + Arrays.deepToString(args);
        Log.d("AppLog", event);
        events.add(event);
    }
}
