/*
 * Persists encrypted event batches as one file each in a folder and reads them back for upload.
 * saveToFile writes a new, uniquely named file. readAll reads every file in the folder and
 * remembers which ones it read, and removeRead deletes exactly those once an upload has succeeded.
 * So readAll must come before removeRead, and a second readAll in between replaces the remembered
 * set.
 */
package com.elsavia.tagent;

import android.content.Context;

import com.elsavia.tagent.monitor.MonitorStats;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each flushed entry (already encrypted) in a file of its own under filePath.
 */
class FileStore {

    interface Listener {
    }

    String filePath;
    final Encryptor encryptor;
    Listener listener;
    private final Context context;
    /** the files readAll returned, removed once they are uploaded */
    private final List<File> read = new ArrayList<>();

    FileStore(Context context, Encryptor encryptor) {
        this.context = context;
        this.encryptor = encryptor;
    }

    private File folder() {
        File folder = new File(filePath);
        // A relative filePath, e.g. "tagent", resolves under the app's files folder; filePath must
        // be set before any save or read.
        return folder.isAbsolute() ? folder : new File(context.getFilesDir(), filePath);
    }

    boolean saveToFile(byte[] data) {
        File folder = folder();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        File file = null;
        try {
            // createTempFile picks a fresh name, so two saves never overwrite one another.
            file = File.createTempFile("ev_", ".dat", folder);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
        } catch (Exception e) {
            if (file != null) {
                file.delete(); // the events stay in the cache, so no half entry is kept
            }
            return false;
        }
        if (DebugConfig.debug) {
            MonitorStats.addSaveCount();
        }
        return true;
    }

    /** The stored entries, each with its own times. */
    List<String> readAll() {
        // Forgets the previous read, so removeRead deletes only this call's files; files saved
        // afterwards are kept.
        read.clear();
        List<String> entries = new ArrayList<>();
        File[] files = folder().listFiles();
        // listFiles gives null when the folder is missing, so an empty store yields an empty list.
        if (files == null) {
            return entries;
        }
        for (File file : files) {
            try (FileInputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                entries.add(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                read.add(file);
            } catch (Exception e) {
                // an unreadable file stays for a later upload
            }
        }
        if (DebugConfig.debug) {
            MonitorStats.addGetCount();
        }
        return entries;
    }

    /** Removes the files of the last readAll; gives how many there were. */
    int removeRead() {
        int count = read.size();
        for (File file : read) {
            file.delete();
        }
        read.clear();
        return count;
    }
}
