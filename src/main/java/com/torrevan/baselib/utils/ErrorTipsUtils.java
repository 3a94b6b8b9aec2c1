/*
 * Logs the error, finds the activity behind the given context, then on the main thread builds
 * ErrorTipsDialog by reflection with a dialog type, the title and the message followed by its
 * code. When that class cannot be built or shown, the same text goes out as a toast instead.
 */
package com.torrevan.baselib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torrevan.baselib.log.LogUtils;

/**
 * Shows an error with its code in the SDK's error tips dialog, from any thread.
 */
public class ErrorTipsUtils {
    /** The dialog lives in the logic package, which builds on this library; it is found by name. */
    private static final String DIALOG = "com.torrevan.logic.login.ui.dialogs.ErrorTipsDialog";

    public static void showErrorTips(Context context, final String title, final int code, final String msg) {
        LogUtils.e("error tips: " + title + " " + code + " " + msg);
        final Activity activity = SdkTools.findActivity(context);
        // No activity behind the context, or one that is finishing: the error is only logged.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // 9001 (an HTTP error status) and 9007 (time out) are network errors: type 2
                int type = code == ErrorCode.API_SYSTEM_ERROR || code == ErrorCode.HTTP_TIME_OUT_ERROR ? 2 : 4;
                // A null msg becomes empty: msg "Wrong password" with code 12 gives "Wrong
                // password (12)"; null with code 12 gives " (12)".
                String content = (msg == null ? "" : msg) + " (" + code + ")";
                try {
                    // The constructor must take (Activity, int, String, String) in that order; any
                    // other signature falls through to the toast below.
                    Dialog dialog = (Dialog) Class.forName(DIALOG)
                            .getConstructor(Activity.class, int.class, String.class, String.class)
                            .newInstance(activity, type, title, content);
                    dialog.show();
                } catch (Exception e) {
                    LogUtils.e("ErrorTipsUtils", e);
                    ToastUtils.show(activity, title + " " + content);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
