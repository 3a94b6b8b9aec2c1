/*
 * Process-wide debug counters guarded by the class lock, plus a line appender for monitor files.
 * init must run first: until it sets the folder, record does nothing.
 */
package com.elsavia.tagent.monitor;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;

/**
 * Debug counters of tracked events, saved files and file reads; record appends a line to a
 * monitor file in the app's files folder.
 */
public final class MonitorStats {
    private static File folder;
    private static int eventCount;
    private static int saveCount;
    private static int getCount;

    private MonitorStats() {
    }

    public static void init(Context context) {
        folder = new File(context.getFilesDir(), "tagent_monitor");
        folder.mkdirs();
    }

    public static synchronized void addEventCount() {
        eventCount++;
    }

    public static synchronized void addSaveCount() {
        saveCount++;
    }

    public static synchronized void addGetCount() {
        getCount++;
    }

    public static synchronized int getEventCount() {
        return eventCount;
    }

    public static synchronized int getSaveCount() {
        return saveCount;
    }

    public static synchronized int getGetCount() {
        return getCount;
    }

    public static void record(String name, Object data) {
        if (folder == null) {
            return;
        }
        // FileWriter in append mode adds one line per call, e.g. record("save", 3) appends "3" to
        // the file save. Errors, including a folder that mkdirs failed to create, are swallowed.
        try (FileWriter out = new FileWriter(new File(folder, name), true)) {
            out.write(data + "\n");
        } catch (Exception e) {
            // a monitor line is not worth failing for
        }
    }
}
