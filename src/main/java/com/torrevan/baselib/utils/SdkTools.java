/*
 * Finds the Activity behind a context by unwrapping ContextWrapper layers.
 */
package com.torrevan.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class SdkTools {

    /** The activity a context is, or wraps; null when there is none. */
    public static Activity findActivity(Context context) {
        // A wrapper around an activity returns the activity; an Application ends in a base context
        // that is not a wrapper, giving null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
