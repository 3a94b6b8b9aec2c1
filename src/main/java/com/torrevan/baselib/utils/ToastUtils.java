/*
 * Shows a short toast from any thread, running it at once on the main thread or posting it there
 * from any other.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /** Shows a short toast; from another thread it is posted to the main one. */
    public static void show(final Context context, final String msg) {
        // A null context or message shows nothing and raises no error.
        if (context == null || msg == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
