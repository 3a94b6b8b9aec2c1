/*
 * Keeps at most one static tip dialog: showTip dismisses the current one before building a new
 * AlertDialog with an OK button, and dismissTip always clears the reference.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * 防沉迷剩余时长提示，同一时间只显示一个
 */
public class TipDialog {
    private static Dialog tip;

    public static void showTip(Activity activity, String text) {
        dismissTip();
        tip = new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void dismissTip() {
        if (tip != null && tip.isShowing()) {
            tip.dismiss();
        }
        tip = null;
    }
}
