/*
 * Keeps one application context in a static field, set by whichever of onAttachBaseContext or init
 * ran last. getDeviceIds then reads the two ids from the ID_STORE preferences file through that
 * context.
 */
package com.torrevan.logic.login.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The device ids the statistics trackers resolve (OAID, AAID), read from the store they write
 * them to. The application hands its context on at attach and at init.
 */
public class LoginSdk {
    private static final String ID_STORE = "edfadeviceids";
    private static final LoginSdk INSTANCE = new LoginSdk();
    /**
     * Static, so the singleton and the static entry points share one context. Only
     * onAttachBaseContext and init write it.
     */
    private static Context appContext;

    public static LoginSdk getInstance() {
        return INSTANCE;
    }

    public static void onAttachBaseContext(Context context) {
        appContext = context;
    }

    public static void init(Application application) {
        appContext = application;
    }

    /** MSA_OAID and MSA_AAID as stored, "" when not resolved yet; null before the app attached. */
    public HashMap<String, String> getDeviceIds() {
        if (appContext == null) {
            return null;
        }
        // The store is read on every call, not cached, so ids written after one call are seen by
        // the next.
        SharedPreferences store = appContext.getSharedPreferences(ID_STORE, Context.MODE_PRIVATE);
        HashMap<String, String> ids = new HashMap<>();
        ids.put("MSA_OAID", store.getString("MSA_OAID", ""));
        ids.put("MSA_AAID", store.getString("MSA_AAID", ""));
        return ids;
    }
}
