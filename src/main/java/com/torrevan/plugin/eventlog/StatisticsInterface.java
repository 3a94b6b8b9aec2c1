/*
 * Contract that each attribution tracker implements, so StatisticsTools can forward lifecycle,
 * account, role and payment events to all trackers in the same way.
 */
package com.torrevan.plugin.eventlog;

import android.app.Activity;
import android.app.Application;

/**
 * One attribution tracker as StatisticsTools fans events out to it.
 */
public interface StatisticsInterface {

    void init(Application application);

    /** Reports app activation; a tracker without one leaves it empty. */
    default void start() {
    }

    void register(String extra, boolean result);

    /** amount is in hundredths; each tracker converts it for its own SDK. */
    void purchase(boolean payState, float amount, String orderId);

    void exit();

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onGameUpgradeRole(int level);

    void onGameCreateRole(String name);

    void login(String extra);
}
