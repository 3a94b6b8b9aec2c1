package com.torrevan.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description: SharedPreferences的工厂类
 */
public class SharedPreferencesUtils {
    /**
     * 获取对应名称的SharedPreferences对象
     *
     * @param context
     * @param filename
     * @return
     */
    public static SharedPreferences getSharedPreferences(Context context, String filename) {
        // MODE_PRIVATE limits the file to this app. Reads must use the same file name as the
        // matching save.
        return context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    }

    /**
     * 保存指定名称的String变量到xml
     *
     * @param context
     * @param name
     * @param key
     * @param value
     */
    public static void saveValueToXML(Context context, String name, String key, String value) {
        SharedPreferences preferences = getSharedPreferences(context, name);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit() writes synchronously on the calling thread, and its success result is ignored.
        editor.commit();
    }

    /**
     * 保存指定名称的boolean变量到xml
     *
     * @param context
     * @param name
     * @param key
     * @param value
     */
    public static void saveValueToXML(Context context, String name, String key, boolean value) {
        SharedPreferences preferences = getSharedPreferences(context, name);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 保存指定名称的int变量到xml
     *
     * @param context
     * @param name
     * @param key
     * @param value
     */
    public static void saveIntValueToXML(Context context, String name, String key, int value) {
        // This has its own name because an int passed to saveValueToXML would widen to the long
        // overload and be stored as a long.
        SharedPreferences preferences = getSharedPreferences(context, name);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 保存指定名称的long变量到xml
     *
     * @param context
     * @param name
     * @param key
     * @param value
     */
    public static void saveValueToXML(Context context, String name, String key, long value) {
        SharedPreferences preferences = getSharedPreferences(context, name);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 获取指定名称的int变量
     *
     * @param context
     * @param name
     * @param key
     * @return
     */
    public static int getIntValueFormXML(Context context, String name, String key) {
        SharedPreferences preferences = getSharedPreferences(context, name);
        // Integer.MIN_VALUE stands for a missing key, so a stored MIN_VALUE cannot be told from
        // absence. Reading a key stored with another type throws ClassCastException.
        return preferences.getInt(key, Integer.MIN_VALUE);
    }


    /**
     * 获取指定名称的String变量
     *
     * @param context
     * @param name
     * @param key
     * @return
     */
    public static String getStringValueFormXML(Context context, String name, String key) {
        SharedPreferences preferences = getSharedPreferences(context, name);
        // A missing key yields an empty string.
        return preferences.getString(key, "");
    }

    /**
     * 获取指定名称的boolean变量
     *
     * @param context
     * @param name
     * @param key
     * @return
     */
    public static boolean getBooleanValueFormXML(Context context, String name, String key) {
        SharedPreferences preferences = getSharedPreferences(context, name);
        // A missing key yields false, the same as a stored false.
        return preferences.getBoolean(key, false);
    }
    /**
     * 获取指定名称的long变量
     *
     * @param context
     * @param name
     * @param key
     * @return
     */
    public static long getLongValueFormXML(Context context, String name, String key) {
        SharedPreferences preferences = getSharedPreferences(context, name);
        // A missing key yields 0, the same as a stored 0.
        return preferences.getLong(key, 0);
    }

}
