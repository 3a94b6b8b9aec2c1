/*
 * Stand-in: Kuaishou Turbo's conversion SDK (an ad service, not served). It sends nothing: it logs
 * what it is given and keeps it in {@link #events}. Like the SDK, it asks the config's OAIDProxy
 * for the OAID with each report (kept as the last value of each entry).
 */
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class TurboAgent {

    /** One entry a call, e.g. "onPay[19.99, oaid]"; null oaid before init. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static TurboConfig config;

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        record("init", config.appId, config.appName, config.appChannel);
    }

    public static void onAppActive() {
        record("onAppActive");
    }

    public static void onRegister() {
        record("onRegister");
    }

    public static void onPay(float amount) {
        record("onPay", amount);
    }

    public static void onPagePause(Activity activity) {
        record("onPagePause", activity.getClass().getSimpleName());
    }

    public static void onPageResume(Activity activity) {
        record("onPageResume", activity.getClass().getSimpleName());
    }

    public static void onGameCreateRole(String roleName) {
        record("onGameCreateRole", roleName);
    }

    public static void onGameUpgradeRole(int level) {
        record("onGameUpgradeRole", level);
    }

    public static void onPassKeyGameCard() {
        record("onPassKeyGameCard");
    }

    public static void onVipLevelUp(int level) {
        record("onVipLevelUp", level);
    }

    private static void record(String call, Object... args) {
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = config == null || config.oaidProxy == null ? null : config.oaidProxy.getOAID();
        String event = call + Arrays.deepToString(all);
        Log.d("TurboAgent", event);
        events.add(event);
    }
}
