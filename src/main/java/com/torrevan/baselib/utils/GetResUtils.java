/*
 * Turns resource names into ids with Resources.getIdentifier in the calling app's package, so
 * layouts, views, strings, drawables, colors and styles are found by name at run time; every typed
 * getter goes through id.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

/**
 * Resources by name, looked up in the app's package at run time.
 */
public class GetResUtils {

    private static int id(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers must
        // treat 0 as not found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return id(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return id(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return id(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return id(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return id(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return id(context, name, "style");
    }

    /** The text of a string resource by name, or "" when there is none. */
    public static String getString(Context context, String name) {
        int resId = getStringId(context, name);
        return resId == 0 ? "" : context.getString(resId);
    }

    public static String getStringFromRes(Context context, int resId) {
        // Takes an id directly; an unknown id throws Resources.NotFoundException rather than
        // giving "" as getString does.
        return context.getResources().getString(resId);
    }
}
