/*
 * Debug-gated wrappers around android.util.Log: nothing is written until setIsDebug(true), since
 * the flag defaults to false. The e and print_red overloads log at error level, and d logs at
 * debug level and expands arrays.
 */
package com.torrevan.plugin.utils;

import android.util.Log;

import java.lang.reflect.Array;

public class Logger {

    private static boolean isDebugOn;
    private static final String TAG = "EDF_SDK";


    /**
     * Whether debug enable.
     *
     * @param isDebug If true, then it enable debug.
     */
    public static void setIsDebug(boolean isDebug) {
        isDebugOn = isDebug;
    }

    /**
     * The TAG parameter hides the static TAG, so the caller's tag is used. The "" + msg form turns
     * a null message into "null".
     */
    public static void print_red(String TAG, String msg) {
        if (isDebugOn) {
            Log.e(TAG, "" + msg);
        }
    }

    /**
     * One-argument overloads log under the fixed tag "EDF_SDK".
     */
    public static void print_red(String msg) {
        print_red(TAG, "" + msg);
    }

    public static void e(String msg) {
        print_red(TAG, "" + msg);
    }

    public static void e(String tag, String msg) {
        print_red(tag, "" + msg);
    }

    public static void d(Object o) {
        if (isDebugOn) {
            String text;
            if (o == null) {
                text = "null";
            } else {
                Class clazz = o.getClass();
                // Arrays are printed element by element, so int[]{1, 2} logs "int[] [ 1, 2 ]".
                // Nested arrays print through their own toString, not expanded.
                if (clazz.isArray()) {
                    StringBuilder stringBuilder = new StringBuilder(clazz.getSimpleName());
                    int N = Array.getLength(o);
                    stringBuilder.append(" [ ");
                    for (int i = 0; i < N; ++i) {
                        if (i != 0) {
                            stringBuilder.append(", ");
                        }
                        stringBuilder.append(Array.get(o, i));
                    }
                    stringBuilder.append(" ]");
                    text = stringBuilder.toString();
                } else {
                    text = "" + o;
                }
            }
            Log.d(TAG, "" + text);
        }
    }
}
