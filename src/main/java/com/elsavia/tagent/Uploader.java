/*
 * Sends stored event entries to the collector in one HTTP POST. buildPayload wraps the entries
 * with an encrypted head of app and device values taken from ConfigHelper and DeviceInfo. upload
 * posts that text and, on HTTP 200 only, deletes the files of the store's last readAll and passes
 * their count to the callback. The store must be set and must have read the entries before upload,
 * with no readAll in between.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Posts the stored entries to the collector at url; once they are taken it removes them from the
 * store and reports their count.
 */
class Uploader {

    interface UploadCallback {
        void reportUploadResult(int count);
    }

    interface UploadListener {
    }

    String url;
    Context context;
    volatile boolean uploading;
    UploadListener listener;
    private final Encryptor encryptor;
    private UploadCallback callback;
    private FileStore store;

    Uploader(Encryptor encryptor) {
        this.encryptor = encryptor;
    }

    void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    void setStore(FileStore store) {
        this.store = store;
    }

    /** {"head": encrypted app and device values, "data": [stored entries]} */
    String buildPayload(List<String> entries) throws Exception {
        // org.json drops a key whose value is null, so unset config values or a missing device id
        // are simply absent from the head.
        JSONObject head = new JSONObject()
                .put("appId", ConfigHelper.appId)
                .put("appName", ConfigHelper.appName)
                .put("appKey", ConfigHelper.appKey)
                .put("version", ConfigHelper.version)
                .put("channel", ConfigHelper.channel)
                .put("deviceId", DeviceInfo.deviceId)
                .put("model", Build.MODEL)
                .put("os", Build.VERSION.RELEASE);
        return new JSONObject()
                .put("head", encryptor.encrypt(head.toString()))
                .put("data", new JSONArray(entries))
                .toString();
    }

    void upload(String payload) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(payload.getBytes(StandardCharsets.UTF_8));
            }
            // Any other status leaves the files in place, so they are sent again after the next
            // read; a network failure throws IOException to the caller and also leaves the files.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                int count = store.removeRead();
                if (callback != null) {
                    callback.reportUploadResult(count);
                }
            }
        } finally {
            conn.disconnect();
        }
    }
}
