/*
 * Opens WebRealNameActivity with Constant.AUTHURL and a mode string; openRealName is the shortcut
 * for mode 0.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.content.Context;
import android.content.Intent;

import com.torrevan.plugin.antiaddiction.view.WebRealNameActivity;

/**
 * 打开实名认证页面 (Constant.AUTHURL)。mode 作为页面参数 data 传入：0 实名认证，1 未成年人超出当日时长
 */
public class RealNameNavigator {

    public static void open(Context context, int mode) {
        Intent intent = new Intent(context, WebRealNameActivity.class);
        // AUTHURL is read at call time, so the most recently applied config decides the page.
        intent.putExtra("loadUrl", Constant.AUTHURL);
        intent.putExtra("data", "mode=" + mode);
        context.startActivity(intent);
    }

    public static void openRealName(Context context) {
        open(context, 0);
    }
}
