/*
 * Collects tracked events in an EventCache, writes them as encrypted lines through FileStore, and
 * uploads stored entries through Uploader. All flush and upload work is posted to one
 * HandlerThread, so these tasks run one at a time in posting order. Calls must come in this order:
 * construct, then applyConfig once; track and runAction are dropped before that, and release stops
 * the thread. Flush and upload bodies also hold the TagentManager.class lock, which every instance
 * shares. firstRun is persisted in preferences so the first-upload wait happens once per install.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.elsavia.tagent.monitor.MonitorLog;
import com.elsavia.tagent.monitor.MonitorStats;
import com.elsavia.tool.LogUtil;
import com.elsavia.tool.PrefsHelper;

import java.util.HashMap;
import java.util.List;

public class TagentManager implements TagentCallback, FileStore.Listener, Uploader.UploadCallback, Uploader.UploadListener {
    private static final String TAG = "TagentManager";
    private static final int ACTION_MODE_FLUSH = 1;
    private static final int ACTION_MODE_UPLOAD = 2;
    /**
     * Set only at the end of applyConfig. Any later applyConfig call is ignored, so the first
     * config stays in force.
     */
    private boolean initialized = false;

    /**
     * Volatile because the constructor sets it on the caller's thread and the worker thread reads
     * and clears it.
     */
    private volatile boolean firstRun = true;

    /**
     * Running this only posts a flush, because runAction itself posts to the handler.
     */
    Runnable flushTask = new Runnable() {
        @Override
        public final void run() {
            runAction(ACTION_MODE_FLUSH);
        }
    };

    /**
     * Single looper thread; track, flush and upload tasks queue on it in order.
     */
    private HandlerThread workerThread;
    Handler handler;

    private FileStore store;
    private Uploader uploader;

    int limitCount;
    long limitTime;

    private Context context;

    EventCache cache;

    /**
     * The store and the uploader share one encryptor, and this object registers as the listener
     * and callback of both. The worker thread starts right away, before any config is applied.
     */
    public TagentManager(final Context context, final Encryptor encryptor) {
        this.context = context;

        workerThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_DEFAULT);
        workerThread.start();

        handler = new Handler(workerThread.getLooper());

        cache = new EventCache();

        store = new FileStore(context, encryptor);
        uploader = new Uploader(encryptor);
        uploader.setCallback(this);
        uploader.setStore(store);

        store.listener = this;//添加本地监听
        uploader.listener = this;//添加上传监听

        // The key defaults to true, so a fresh install counts as a first run.
        firstRun = PrefsHelper.getPrefs(context).getBoolean("cf79c465b621", true);//初次运行
    }

    @Override
    public final void applyConfig(Context context, TagentConfig config) {
        if (null == handler || initialized) {
            return;
        }

        if (DebugConfig.debug) {
            Log.d(TAG, config.toString());
        }

        // ConfigHelper is static, so these values are shared process-wide, not per instance.
        store.filePath = config.filePath;//路径配置
        uploader.url = config.uploadUrl;//上传配置
        uploader.context = context;//context

        ConfigHelper.setContext(context);
        ConfigHelper.setAppId(config.appId);
        ConfigHelper.setAppName(config.appName);
        ConfigHelper.setAppKey(config.appKey);
        ConfigHelper.setVersion(config.version);
        ConfigHelper.setChannel(config.channel);

        limitCount = config.limitCount;
        limitTime = config.limitTime;

        if (DebugConfig.debug) {
            MonitorStats.init(context);
        }

        initialized = true;
    }

    @Override
    public final void release() {
        // quitSafely runs the messages already due and then stops the looper; posts made
        // afterwards never run.
        workerThread.quitSafely();
    }

    @Override
    public final void track(final String event, final HashMap<String, String> attributes) {
        if (null == handler || !initialized) {
            return;
        }

        // The event is added on the worker thread, so the cache is only touched there from this
        // class.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (DebugConfig.debug) {
                    MonitorStats.addEventCount();
                }

                cache.addEvent(event, attributes);

                // This posts a separate flush task, so it runs after any tasks already queued.
                // Each tracked event triggers one flush attempt.
                runAction(ACTION_MODE_FLUSH);
            }
        });
    }


    public final void runAction(final int action) {
        if (null == handler || !initialized) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any action other than 1 or 2 does nothing.
                switch (action) {
                    case ACTION_MODE_FLUSH:
                        if (DebugConfig.debug) {
                            Log.d(TAG, "action flush");
                        }

                        synchronized (TagentManager.class) {
                            boolean saved = false;
                            HashMap<String, Integer> events = cache.snapshot();
                            if (events.isEmpty()) {
                                LogUtil.log("TagentModel", "begin save to file but cache empty, quit");
                            } else {
                                String time = DeviceInfo.currentTime();
                                // Each key gets one line with its count and a single shared
                                // timestamp. For key K with count 3 at time T, the line is
                                // "Kev_vl=3`stm=T`\n". The key is appended directly before
                                // "ev_vl=", so any separator must already be part of K.
                                StringBuilder builder = new StringBuilder();
                                for (String key : events.keySet()) {
                                    builder.append(key);
                                    builder.append("ev_vl=");
                                    builder.append(events.get(key));
                                    builder.append("`stm=");
                                    builder.append(time);
                                    builder.append("`\n");
                                }
                                if (DebugConfig.debug) {
                                    Log.d("TagentModel", "save to file " + builder.toString());
                                }
                                String content = builder.toString();
                                String encrypted = store.encryptor.encrypt(content);
                                LogUtil.log("TagentModel", "encrypted upload content: ".concat(String.valueOf(encrypted)));
                                // An empty or null cipher text saves nothing, and the cache is
                                // kept for the next flush.
                                if (!TextUtils.isEmpty(encrypted)) {
                                    saved = store.saveToFile(encrypted.getBytes());
                                    LogUtil.log("TagentModel", "save file result : ".concat(String.valueOf(saved)));
                                    if (saved && DebugConfig.debug) {
                                        MonitorLog.log(events);
                                    }
                                }
                            }

                            // The cache is cleared only after a successful save, so a failed save
                            // keeps the events and the next flush writes them again. Within this
                            // class addEvent runs only on this same thread, so nothing tracked
                            // here can arrive between snapshot and clear.
                            if (saved) {
                                cache.events.clear();
                            } else {
                                if (DebugConfig.debug) {
                                    Log.e(TAG, "save to file fail!!!");
                                }
                            }
                        }

                        break;
                    case ACTION_MODE_UPLOAD:
                        if (DebugConfig.debug) {
                            Log.d(TAG, "action upload");
                        }

                        synchronized (TagentManager.class) {
                            DeviceInfo.prepare(uploader.context);
                            // The flag marks an upload pass as running until it is reset at the
                            // end of the pass. A pass that finds it already set skips the whole
                            // upload.
                            if (uploader.uploading) {
                                if (DebugConfig.debug) {
                                    Log.d(TAG, "limit by time or uploading now");
                                }
                                break;
                            }
                            uploader.uploading = true;

                            boolean checkArrive = false;

                            // The persisted flag is cleared before the check, so even a pass that
                            // finds no entries uses up the first run.
                            if (firstRun) {
                                firstRun = false;
                                PrefsHelper.getPrefs(context).edit()
                                        .putBoolean("cf79c465b621", false).apply();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    checkArrive = TextUtils.isEmpty(DeviceInfo.getDeviceId(context));
                                }
                            }

                            // The sleep blocks the worker thread, so queued flushes wait too. For
                            // example, a first upload on API 29 with no device id stalls
                            // everything for 2000 ms.
                            if (checkArrive) {
                                // first upload on Android 10+ without a device id: wait briefly
                                LogUtil.log(TAG, "upload checking...");
                                try {
                                    Thread.sleep(2000L);
                                } catch (Throwable throwable) {
                                    //do nothing
                                }
                            }

                            List<String> entries = store.readAll();

                            if (entries != null && !entries.isEmpty()) {
                                if (DebugConfig.debug) {
                                    MonitorLog.log(entries);
                                }

                                // Errors from checkConfig, buildPayload or upload are swallowed,
                                // and uploading is still reset below.
                                try {
                                    ConfigHelper.checkConfig();
                                    uploader.upload(uploader.buildPayload(entries));
                                } catch (Throwable throwable) {
                                    //do nothing
                                }

                            } else {
                                if (DebugConfig.debug) {
                                    Log.d(TAG, "upload list from file is empty");
                                }
                            }

                            uploader.uploading = false;
                        }
                        break;
                }
            }
        });
    }

    @Override
    public final void reportUploadResult(int count) {
        // "rst" is always "1" and "size" carries the count, so a count of 25 gives "25".
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("rst", "1");
        attributes.put("size", String.valueOf(count));

        if (DebugConfig.debug) {
            int event = MonitorStats.getEventCount();
            int save = MonitorStats.getSaveCount();
            int get = MonitorStats.getGetCount();
            // This local shadows the field, so the field is reached through this.cache.
            int cache = this.cache.size();

            Log.d(TAG, "event count " + event
                    + " save count " + save
                    + " get count " + get
                    + "cache count " + cache);

            // Counters are added only when saves are at least as many as reads. For example, save
            // 10 and get 8 adds them, while save 5 and get 7 does not.
            if (save >= get) {
                attributes.put("ev_cnt", String.valueOf(event));
                attributes.put("sv_cnt", String.valueOf(save));
                attributes.put("get_cnt", String.valueOf(get));
                attributes.put("cch_cnt", String.valueOf(cache));
                String data = String.valueOf(event) + "," + save + "," + get + "," + cache;
                MonitorStats.record("upl_suc.log", data);
            }

            // The current cache size goes to on_event.log, and 0 is recorded under the save and
            // get logs.
            MonitorStats.record("on_event.log", cache);
            MonitorStats.record("save_file.log", 0);
            MonitorStats.record("get_file.log", 0);
        }

        attributes.put("ev_ct", "monitor");
        attributes.put("ev_ac", "upSuc");

    }
}
