/*
 * Static screen helpers for overlay windows: the pixel width of the default display, pixel-to-dp
 * conversion, orientation (delegated to LoginUtils) and cutout detection. Every cutout query goes
 * through getCutout. It returns null below Android P or when the decor view has no root insets
 * yet, so hasNotch and getNotchHeight then report no notch.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Screen measures for windows drawn over the game: width, px to dp, and the display cutout.
 */
public class NotchHelper {

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int pxToDp(Activity activity, int px) {
        // Adds 0.5 before truncating, which rounds to the nearest dp: 75 px at density 2.0 gives
        // 37.5 + 0.5, which truncates to 38.
        return (int) (px / activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isLandscape(Context context) {
        return LoginUtils.isLandscape(context);
    }

    public static boolean hasNotch(Activity activity) {
        return getCutout(activity) != null;
    }

    /** The cutout's depth: its inset on the top edge, or on the side edge in landscape. */
    public static int getNotchHeight(Activity activity) {
        DisplayCutout cutout = getCutout(activity);
        if (cutout == null) {
            return 0;
        }
        // Takes the largest of the three insets, so a cutout on either side in landscape still
        // counts; for example, top 0, left 80 and right 0 give 80.
        return Math.max(cutout.getSafeInsetTop(), Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }

    private static DisplayCutout getCutout(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        // getRootWindowInsets is null until the view is attached, so a call made too early, such
        // as in onCreate, finds no cutout.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
