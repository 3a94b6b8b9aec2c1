/*
 * Opens the agent's app-private SharedPreferences file; the system hands back one shared instance
 * per name.
 */
package com.elsavia.tool;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {

    private PrefsHelper() {
    }

    /** The event agent's own preferences. */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("tagent_prefs", Context.MODE_PRIVATE);
    }
}
