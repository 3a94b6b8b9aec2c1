/*
 * Forwards app launch, exit, registration, payment, role creation and level-up events to GismSDK
 * when its class is on the classpath. init reads an app id, name and channel from the manifest
 * meta-data. It starts the SDK only when the name is non-empty and neither id nor channel is "0";
 * after that, isinit gates every report. Payments are sent only on success, with the amount
 * divided by 100. Any exception during init is caught and logged, which leaves isinit false.
 */
package com.torrevan.plugin.eventlog;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.torrevan.plugin.utils.Logger;
import com.elsavia.sdk.GismConfig;
import com.elsavia.sdk.GismEventBuilder;
import com.elsavia.sdk.GismSDK;

public class GismSDKTools implements StatisticsInterface {
    private EventDataHelper eventDataHelper;
    /**
     * True only after GismSDK.init returns without throwing.
     */
    boolean isinit = false;
    private Application mContext;

    private boolean isSupportGismSDK() {
        try {
            Class.forName("com.elsavia.sdk.GismSDK");
            return true;
        } catch (ClassNotFoundException exception) {
            Logger.d("GismSDK code not Support");
            return false;
        }
    }

    @Override
    public void init(Application application) {
        mContext = application;
        boolean isSupport = isSupportGismSDK();
        if (isSupport) {
            Logger.d("GismSDK init");
            try {
                //获取 GismSDKAppID，GismSDKAppName，GismSDKChannel
                ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);

                Bundle bundle = info.metaData;
                // Missing keys only raise a toast. The value checks below decide whether init
                // happens.
                if (!(bundle.containsKey("GismSDKAppID") && bundle.containsKey("GismSDKAppName") && bundle.containsKey("GismSDKChannel"))) {
                    Toast.makeText(application, "UC广告相关参数未声明", Toast.LENGTH_SHORT).show();
                }

                // getInt gives 0 for an absent key, so the id and channel become "0". Text built
                // by concatenation is never empty, so the "0" comparisons are what reject missing
                // values.
                String appID = "" + bundle.getInt("GismSDKAppID");
                String appName = bundle.getString("GismSDKAppName");
                String appChannel = "" + bundle.getInt("GismSDKChannel");

                // For example, id 0 or channel 0 skips init with no message. appName must be a
                // non-empty string entry.
                if ((!TextUtils.isEmpty(appID)) && (!TextUtils.isEmpty(appChannel)) && !"0".equals(appID) && !"0".equals(appChannel) && (!TextUtils.isEmpty(appName))) {
                    GismConfig gismConfig = GismConfig.newBuilder(application)
                            .appID(appID)
                            .appName(appName)
                            .appChannel(appChannel)
                            .build();
                    GismSDK.init(gismConfig);
                    isinit = true;
                    // The helper keeps the id, name and channel, with no secret key.
                    eventDataHelper = new EventDataHelper(mContext,appID,appName,appChannel,null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.d("GismSDK init fail,"+e.getMessage());
            }
        }
    }

    @Override
    public void start() {
        Logger.d("GismSDK start init = "+isinit);
        boolean isSupport = isSupportGismSDK();
        if (isSupport && isinit) {
            GismSDK.onLaunchApp();
            Logger.d("GismSDK start done");
        }
    }

    @Override
    public void register(String type, boolean success) {
        Logger.d("GismSDK register, init = " + isinit);
        boolean isSupport = isSupportGismSDK();
        if (isSupport && isinit) {
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                    .isRegisterSuccess(success)//必填参数，注册结果是否成功
                    .registerType(type)//可选参数，注册方式
                    .build());
            Logger.d("GismSDK register done");
        }
    }

    @Override
    public void purchase(boolean success, float amount, String orderId) {
        // The amount is logged and reported divided by 100, so 1990 is reported as 19.9. orderId
        // is only logged.
        Logger.d("GismSDK purchase, init = " + isinit + " payState = " + success + " amount = " + (amount/100) + " orderId = " + orderId);
        boolean isSupport = isSupportGismSDK();
        // Failed payments and calls made before init both go to the else branch and send nothing.
        if (isSupport && isinit && success) {
            Logger.d("GismSDK purchase report orderId = " + orderId);
            Logger.d("GismSDK purchase start");
            GismSDK.onEvent(GismEventBuilder.onPayEvent()
                    .isPaySuccess(success)//必填参数，支付结果是否成功
                    .payAmount(amount / 100)//必填参数，支付金额，单位 元
                    .build());
            Logger.d("GismSDK purchase done");
        } else {

            Logger.d("GismSDK report only on sucess ");
        }
    }

    @Override
    public void exit() {
        // Among the three tools, only this one sends anything on exit.
        Logger.d("GismSDK exit, init = " + isinit);
        boolean isSupport = isSupportGismSDK();
        if (isSupport && isinit) {
            GismSDK.onExitApp();
            Logger.d("GismSDK exit done");
        }
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onGameUpgradeRole(int level) {
        Logger.d("GismSDK onGameUpgradeRole, init = " + isinit + "  ，level = " + level);
        boolean isSupport = isSupportGismSDK();
        if (isSupport && isinit) {
            GismSDK.onEvent(GismEventBuilder.onUpgradeEvent()
                    .level(level)//必填参数，升级级别/阶段，例如等级、关卡等
                    .build());
            Logger.d("GismSDK onGameUpgradeRole done");
        }
    }

    @Override
    public void onGameCreateRole(String name) {
        Logger.d("GismSDK onGameCreateRole, init = " + isinit + "  , name = " + name);
        boolean isSupport = isSupportGismSDK();
        if (isSupport && isinit) {
            // No role name is attached to the event; name is only logged.
            GismSDK.onEvent(GismEventBuilder.onRoleEVent()
                    .build());
            Logger.d("GismSDK onGameCreateRole done");
        }
    }

    /**
     * Login events are not reported by this tool.
     */
    @Override
    public void login(String type) {

    }
}
