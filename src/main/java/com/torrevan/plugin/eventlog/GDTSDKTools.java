/*
 * Forwards app start, login, registration, purchase, role creation and level-up events to the
 * GDTAction SDK when its class is on the classpath. init reads an action set id and secret key
 * from the manifest meta-data, publishes the id in Global.GDT_AID and starts the SDK. Each
 * reporting method then checks for the class and for isInit before calling GDTAction or
 * ActionUtils, so a call made before a successful init is only logged. exit, onPause and onResume
 * do nothing.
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

import com.torrevan.plugin.utils.Global;
import com.torrevan.plugin.utils.Logger;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

public class GDTSDKTools implements StatisticsInterface {

    private EventDataHelper eventDataHelper;
    /**
     * Becomes true only after GDTAction.init runs, which needs a non-empty secret key in the
     * meta-data.
     */
    boolean isInit = false;
    Context mContext = null;

    private boolean isSupportGDTSDK() {
        try {
            Class.forName("com.qq.gdt.action.GDTAction");
            return true;
        } catch (ClassNotFoundException exception) {
            Logger.d("GDTSDK code not Support");
            return false;
        }
    }

    @Override
    public void init(Application application) {
        mContext = application;
        Logger.d("GDTSDK init");
        boolean isSupport = isSupportGDTSDK();
        if (isSupport) {
            try {
                //获取 gdtActionSetID，gdtAppSecretKey
                ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);

                // Uses an empty Bundle when there is no meta-data, so the lookups return defaults
                // instead of failing.
                Bundle bundle = info.metaData != null ? info.metaData : new Bundle();
                // A missing key only shows a toast. Init goes on and stops at the empty secret key
                // check.
                if (!(bundle.containsKey("gdtActionSetID") && bundle.containsKey("gdtAppSecretKey"))) {
                    //异常值判断处理
                    Toast.makeText(application, "广点通广告相关参数未声明", Toast.LENGTH_SHORT).show();
                }

                // The int id is turned into text by concatenation; an absent key gives 0, so the
                // id becomes "0".
                String actionSetID = ""+bundle.getInt("gdtActionSetID");
                String appSecretKey = bundle.getString("gdtAppSecretKey");
                if (TextUtils.isEmpty(appSecretKey)) {
                    return;
                }
                // Publishes the id through Global.GDT_AID for use outside this class. This is set
                // before GDTAction.init.
                Global.GDT_AID = actionSetID;
                GDTAction.init(application, actionSetID, appSecretKey);
                isInit = true;
                eventDataHelper = new EventDataHelper(mContext,actionSetID,null,null,appSecretKey);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Logger.d("GDTSDK init fail,"+e.getMessage());
            }
        }
    }

    @Override
    public void start() {
        Logger.d("GDTSDK start , init = " + isInit);
        boolean isSupport = isSupportGDTSDK();
        if (isSupport && isInit) {
            // 上报激活行为
            GDTAction.logAction("START_APP");
        }
    }

    @Override
    public void register(String type, boolean success) {
        Logger.d("GDTSDK register , init status = " + isInit + "，type = " + type);
        boolean isSupport = isSupportGDTSDK();
        // Unlike BaiduOCPCSDKTools and GismSDKTools, this sends registration even when success is
        // false, passing the flag through.
        if (isSupport && isInit) {
            // 上报注册行为
            ActionUtils.onRegister(type, success);
        }
    }

    @Override
    public void purchase(boolean success, float amount, String orderId) {
        Logger.d("GDTSDK purchase, init status = " + isInit + " payState = " + success + " amount = " + amount + " orderId = " + orderId);
        boolean isSupport = isSupportGDTSDK();
        if (isSupport && isInit) {
            // Only successful payments are sent, as one item in CNY. The (int) cast drops the
            // fraction, so 12.9 is sent as 12. orderId is only logged.
            if (success) {
                // 上报回传付费行为
                ActionUtils.onPurchase("", "", "", 1
                        , "", "CNY", (int) amount, true);
            }
        }
    }

    @Override
    public void exit() {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onGameUpgradeRole(int level) {
        Logger.d("GDTSDK onGameUpgradeRole, init = " + isInit + "  ，level = " + level);
        boolean isSupport = isSupportGDTSDK();
        if (isSupport && isInit) {
            // 上报角色升级行为
            ActionUtils.onUpdateLevel(level);
            Logger.d("GDTSDK onGameUpgradeRole done");
        }
    }

    @Override
    public void onGameCreateRole(String name) {
        Logger.d("GDTSDK onGameCreateRole , init = " + isInit + " ，name = " + name);
        boolean isSupport = isSupportGDTSDK();
        if (isSupport && isInit) {
            ActionUtils.onCreateRole(name);
            Logger.d("GDTSDK onGameCreateRole done");
        }
    }

    @Override
    public void login(String type) {
        Logger.d("GDTSDK login , init status = " + isInit + "，type = " + type);
        boolean isSupport = isSupportGDTSDK();
        // Login is reported with a fixed success flag of true; type is passed as given.
        if (isSupport && isInit) {
            // 上报登录行为
            ActionUtils.onLogin(type, true);
        }
    }
}
