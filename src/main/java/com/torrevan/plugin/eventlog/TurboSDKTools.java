/*
 * Wraps TurboAgent behind StatisticsInterface, so StatisticsTools can forward app lifecycle,
 * registration, payment and game-progress events to it. init reads the app id, name and channel
 * from manifest metadata and builds a TurboConfig whose OAID proxy reads the value cached by
 * StatisticsTools. isinit is set only after TurboAgent.init returns. Each report method then
 * checks that the TurboAgent class loads and that isinit is true before calling the matching
 * TurboAgent method; otherwise it only logs. onPassKeyGameCard and onVipLevelUp are extra methods
 * that StatisticsTools reaches through instanceof.
 */
package com.torrevan.plugin.eventlog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.torrevan.plugin.utils.Logger;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

public class TurboSDKTools implements  StatisticsInterface{

    /**
     * Stays false if the class is absent, the metadata is incomplete, or the package lookup fails,
     * and then every report below is silenced.
     */
    boolean isinit =  false ;
    Context mContext = null;
    private EventDataHelper eventDataHelper;

    /**
     * Looked up on every call, so each method skips TurboAgent when the class is not on the
     * classpath.
     */
    private boolean isSupportTurboSDK(){
        try {
            Class.forName("com.kwai.monitor.log.TurboAgent");
        } catch (ClassNotFoundException e) {
            Logger.d(  "Turbo UnSupport");
            return false;
        }
        return true;
    }
    @Override
    public void init(Application application) {
        mContext = application;
        if (isSupportTurboSDK()){
            Logger.d("Turbo init");
            try {
                PackageManager pm = application.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(application.getPackageName(),
                        application.getPackageManager().GET_META_DATA);
                // A null metaData becomes an empty Bundle, so missing metadata ends in the zero
                // checks below instead of throwing.
                Bundle meta_data = appInfo.metaData != null ? appInfo.metaData : new Bundle();
                //TurboSDKAppID  ，注册后快手推广分配的appId
                //TurboSDKAppName，应用名称
                //TurboSDKChannel，渠道ID由快手分配

                if(!meta_data.containsKey("TurboSDKAppID")|| !meta_data.containsKey("TurboSDKAppName")||!meta_data.containsKey("TurboSDKChannel")){
                    // The toast only warns; init continues. Missing ints read as 0, which the
                    // checks below turn into an early return.
                    Toast.makeText(application, "快手广告相关参数未声明", Toast.LENGTH_SHORT).show();
                }
                int  Id = meta_data.getInt("TurboSDKAppID");
                String  name = meta_data.getString("TurboSDKAppName");
                int  channel = meta_data.getInt("TurboSDKChannel");
                final String AppId = ""+Id;

                final String AppName = name;
                final String Channel = ""+channel;

                String spoaid = StatisticsTools.getSpOaid(application);
                Logger.d("TurboSDKAppID = "+AppId);
                Logger.d("TurboSDKAppName = "+AppName);
                Logger.d("TurboSDKChannel = "+Channel);
                Logger.d("OAID = "+spoaid);

                // AppId and Channel are built from ints and are never empty, so the "0" tests do
                // the work. For example, an absent TurboSDKChannel gives "0", and init returns
                // with isinit still false.
                if(TextUtils.isEmpty(AppId)||TextUtils.isEmpty(Channel)||"0".equals(AppId)||"0".equals(Channel)){
                    return;
                }
                // getString returns null for a missing name, and isEmpty treats null as empty.
                if (TextUtils.isEmpty(AppName)){
                    return;
                }
                TurboConfig config = TurboConfig.TurboConfigBuilder.create(application)
                        .setAppId(AppId)           // appId 快手推广分配的appId
                        .setEnableDebug(true)
                        .setAppName(AppName)
                        .setAppChannel(Channel)
                        .setOAIDProxy(new OAIDProxy() {
                            @Override
                            public String getOAID() {
                                // 返回本地保存的 OAID
                                Logger.d("OAID OAIDProxy= "+ spoaid);
                                // Reads the preferences on each call instead of returning the
                                // spoaid captured at init. An OAID saved later by the AppLog
                                // observer in StatisticsTools therefore reaches TurboAgent,
                                // although the log line still prints the init-time value.
                                return StatisticsTools.getSpOaid(application);
                            }
                        })
                        .build();
                TurboAgent.init(config);
                isinit =  true;
                eventDataHelper = new EventDataHelper(mContext, AppId, AppName, Channel,null);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void start() {
        Logger.d("Turbo start, init = "+isinit);
        if (isSupportTurboSDK() && isinit){
            TurboAgent.onAppActive();
            Logger.d("Turbo start done");
        }

    }

    @Override
    public void register(String orderInfo, boolean result) {
        Logger.d("Turbo register, init = "+isinit);
        // Also requires result to be true, and StatisticsTools.register always passes true.
        if (isSupportTurboSDK() && isinit && result){
            TurboAgent.onRegister();
            Logger.d("Turbo register done");
        }

    }

    @Override
    public void purchase(boolean payState, float amount, String orderInfo) {

        Logger.d("Turbo purchase , init = "+isinit
                + " payState = " + payState +
                 " amount = " + amount/100f +
                 " orderId = "+ orderInfo);
        if (isSupportTurboSDK() && isinit && payState){
            Logger.d("Turbo purchase start");
            // Float division keeps the fraction: 1999.0f is reported as 19.99, unlike the
            // whole-number value TTSDKTools sends.
            TurboAgent.onPay(amount/100);                      //单位是元
            Logger.d("Turbo purchase done");
        }

    }

    @Override
    public void exit() {
        // Only runs the class check, which logs when TurboAgent is absent. Nothing is sent on
        // exit.
        isSupportTurboSDK();
    }

    @Override
    public void onPause(Activity activity) {

        Logger.d("Turbo onPause init = "+isinit);
        if (isSupportTurboSDK() && isinit){
            TurboAgent.onPagePause(activity);
            Logger.d("Turbo onPause done");
        }
    }

    @Override
    public void onResume(Activity activity) {

        Logger.d("Turbo onResume init = "+isinit);
        if (isSupportTurboSDK() && isinit){
            TurboAgent.onPageResume(activity);
            Logger.d("Turbo onResume done");
        }
    }

    @Override
    public void onGameUpgradeRole(int level) {
        Logger.d("Turbo onGameUpgradeRole,init = "+isinit + ",level = "+level);
        if (isSupportTurboSDK() && isinit){
            TurboAgent.onGameUpgradeRole(level);
            Logger.d("Turbo onGameUpgradeRole done,level = "+level);
        }
    }

    @Override
    public void onGameCreateRole(String name) {

        Logger.d("Turbo onGameCreateRole,init = "+isinit + ",name = "+name);
        if (isSupportTurboSDK() && isinit){
            TurboAgent.onGameCreateRole(name);
            Logger.d("Turbo onGameCreateRole done , name = "+name);
        }
    }

    /**
     * Left empty. StatisticsTools.login forwards only to TTSDKTools, so no login reaches this
     * tracker.
     */
    @Override
    public void login(String extra) {
    }

    //Reports passing a key game stage
    public void onPassKeyGameCard() {

        // Like the interface methods, this requires the class check and a completed init before
        // reporting.
        Logger.d("Turbo onPassKeyGameCard,init = "+isinit);
        if (isSupportTurboSDK() && isinit){
            TurboAgent.onPassKeyGameCard();
            Logger.d("Turbo onPassKeyGameCard done ");
        }
    }
     //Reports a VIP level up
    public void onVipLevelUp(int level) {

        Logger.d("Turbo onVipLevelUp,init = "+isinit + "level = "+level);
        if (isSupportTurboSDK() && isinit){
            TurboAgent.onVipLevelUp(level);
            Logger.d("Turbo onVipLevelUp done level = "+level);
        }
    }
}
