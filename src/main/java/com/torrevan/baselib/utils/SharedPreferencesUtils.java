/*
 * Reads and writes single typed values in private-mode SharedPreferences files chosen by name.
 * Each save opens an editor and commits, and each read returns a fixed default when the key is
 * missing.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    public static SharedPreferences getSharedPreferences(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }


    public static void saveValueToXML(Context context, String fileName, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(context, fileName).edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks the caller until done, unlike apply.
        editor.commit();
    }

    public static void saveValueToXML(Context context, String fileName, String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(context, fileName).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void saveIntValueToXML(Context context, String fileName, String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences(context, fileName).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void saveValueToXML(Context context, String fileName, String key, long value) {
        SharedPreferences.Editor editor = getSharedPreferences(context, fileName).edit();
        editor.putLong(key, value);
        editor.commit();
    }
    public static int getIntValueFormXML(Context context, String fileName, String key) {
        SharedPreferences preferences = getSharedPreferences(context, fileName);
        // A missing key gives Integer.MIN_VALUE, so a stored 0 is told apart from an absent one; a
        // stored MIN_VALUE looks absent.
        return preferences.getInt(key, Integer.MIN_VALUE);
    }

    public static String getStringValueFormXML(Context context, String fileName, String key) {
        SharedPreferences preferences = getSharedPreferences(context, fileName);
        // A missing key gives "", the same as a stored empty string.
        return preferences.getString(key, "");
    }


    public static boolean getBooleanValueFormXML(Context context, String fileName, String key) {
        SharedPreferences preferences = getSharedPreferences(context, fileName);
        // A missing key gives false, so absent and stored false look the same.
        return preferences.getBoolean(key, false);
    }

    public static long getLongValueFormXML(Context context, String fileName, String key) {
        SharedPreferences preferences = getSharedPreferences(context, fileName);
        // A missing key gives 0. Any getter here throws ClassCastException if the key holds a
        // value of another type.
        return preferences.getLong(key, 0);
    }
}
