/*
 * Context helpers: a permission check, and two ways to force font scale 1.0, one for an activity's
 * base context and one for a Resources object it already holds.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Keeps the SDK's screens at the default font scale, whatever the system setting.
 */
public class DevUtil {

    public static boolean checkPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static Context attachBaseContext(Context context) {
        // A copy, so the configuration of the passed context is left unchanged.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        // Already at 1.0: the same context comes back and no new one is built.
        if (config.fontScale == 1.0f) {
            return context;
        }
        config.fontScale = 1.0f;
        return context.createConfigurationContext(config);
    }

    @SuppressWarnings("deprecation")
    public static Resources getResources(Context context, Resources resources) {
        Configuration config = resources.getConfiguration();
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            // Unlike attachBaseContext, this changes the configuration of the Resources passed in
            // and returns that same object.
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }
}
