/*
 * Reads the asset file edf_channel_sort_id.txt in full and returns its text trimmed, so callers
 * get one channel value or an empty string.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetsUtils {
    private static final String CHANNEL_FILE = "edf_channel_sort_id.txt";

    /** The channel sort id packed in the assets, "" when the file is missing. */
    public static String getChannelSortId(Context context) {
        try (InputStream in = context.getAssets().open(CHANNEL_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Decoded as UTF-8 and trimmed, so a trailing newline or spaces in the file never
            // reach the caller.
            return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            // Any failure gives the same empty result, a read error as well as a missing file.
            return "";
        }
    }
}
