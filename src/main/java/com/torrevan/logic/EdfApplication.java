/*
 * Starts the app's SDKs only once the user has accepted the privacy terms, stored in
 * SharedPreferences as "privacy"/"isAgree". onCreate reads that flag and either initialises at
 * once or polls every 1.5 seconds on a main-thread Handler until it turns true. Initialisation
 * starts the login SDK and statistics, then registers lifecycle callbacks that pass each resumed
 * Activity to SdkInitializer. The login SDK also gets a hook from attachBaseContext, which runs
 * before onCreate and before any consent check.
 */
package com.torrevan.logic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.login.sdk.LoginSdk;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.plugin.eventlog.StatisticsTools;

public class EdfApplication extends Application {

    /**
     * Set only when consent is not yet given; the polling Runnable reposts itself through it.
     */
    Handler handler = null;
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs on every start, before the consent flag is read, unlike StatisticsTools.init and
        // start in initSdks.
        StatisticsTools.initTT(this);
        boolean isAgree = SharedPreferencesUtils.getBooleanValueFormXML(this, "privacy", "isAgree");
        if(isAgree){//已授权
            LogUtils.d("EDF","用户已授权------isAgree:"+isAgree);
            initSdks();
        }else{//未授权，轮询
            // Created in onCreate on the main thread, so it binds to the main Looper and each poll
            // runs there.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Re-reads the flag on each tick instead of reusing the outer value, so
                    // agreement given meanwhile is seen within about 1.5 seconds.
                    boolean isAgree = SharedPreferencesUtils.getBooleanValueFormXML(EdfApplication.this, "privacy", "isAgree");
                    LogUtils.d("EDF","轮询查询中------isAgree:"+isAgree);
                    if(isAgree){
                        initSdks();
                        handler.removeCallbacks(this);
                    }else{
                        // Reschedules the same Runnable, so polling has no limit and continues
                        // until the flag becomes true.
                        handler.postDelayed(this,1500);
                    }
                }
            },1500);
        }

    }

    private void initSdks() {
        // One try covers both SDKs: if LoginSdk.init throws, statistics setup is skipped, but the
        // lifecycle callbacks below are still registered.
        try {
            // 登录 SDK 初始化
            LoginSdk.init(this);
            //统计
            StatisticsTools.init(this);
            StatisticsTools.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // 监听Activity的onResume方法
        registerActivityCallbacks();
    }

    /**
     * Registered only after consent, so activities resumed earlier never reach SdkInitializer; the
     * first one passed is whichever resumes next.
     */
    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // 更新当前Activity
                SdkInitializer.updateActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }


        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so it precedes the consent check and any initSdks call.
        LoginSdk.onAttachBaseContext(this);
    }


    private void installCrashHandler(){


        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                LogUtils.e(ex,"EDF",ex.getMessage());
                if (!showSystemError(ex)) {
                    if (defaultHandler != null) {
                        defaultHandler.uncaughtException(thread, ex);
                        return;
                    }
                }

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    Log.e("EDF", "error: ", e);
                    ex.printStackTrace();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }


        });

    }


    private boolean showSystemError(Throwable ex) {
        if (ex == null) {
            return false;
        }
        new Thread(){
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(GetResUtils.getStringId(getApplicationContext(),"client_system_error")), Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
        return true;
    }

}
