/*
 * Forwards registration, purchase, role creation and level-up events to the BaiduAction SDK when
 * that class is on the classpath. init reads an action set id and secret key from the manifest
 * meta-data. It then starts the SDK with clipboard reporting off and privacy status 0, and sets
 * isInit. Every reporting method checks for the class and for isInit first, so a call made before
 * a successful init is only logged. setPrivacyStatusAgree later sets the OAID, turns clipboard
 * reporting on and sets privacy status 1, and onResume forwards READ_PHONE_STATE grant status
 * once, tracked in a static flag.
 */
package com.torrevan.plugin.eventlog;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.mobads.action.BaiduAction;
import com.torrevan.plugin.utils.Global;
import com.torrevan.plugin.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduOCPCSDKTools implements StatisticsInterface {

    private EventDataHelper eventDataHelper;
    /**
     * Set only after BaiduAction.init runs. An empty secret key or a NameNotFoundException leaves
     * it false, so every report is skipped.
     */
    boolean isInit = false;
    Application mContext = null;
    /**
     * Static, so once any instance forwards the grant, every later permission call from any
     * instance returns at once.
     */
    private static boolean permissionState = false;

    /**
     * Probes by reflection, so a build without the SDK can still call every method. The lookup
     * runs again on each call rather than being cached.
     */
    private boolean isSupportBaiduSDK() {
        try {
            Class.forName("com.baidu.mobads.action.BaiduAction");
            return true;
        } catch (ClassNotFoundException exception) {
            Logger.d("BaiDuSDK code not Support");
            return false;
        }
    }

    @Override
    public void init(Application application) {
        mContext = application;
        boolean isSupport = isSupportBaiduSDK();
        if (isSupport) {
            try {
                //获取 baiduOCPCActionSetID，baiduOCPCAppSecretKey
                ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);

                // Falls back to an empty Bundle when the manifest has no meta-data, so the lookups
                // below return defaults instead of failing.
                Bundle bundle = info.metaData != null ? info.metaData : new Bundle();
                // Missing keys only raise a toast. Execution goes on, and the empty-key check
                // below is what stops init.
                if (!(bundle.containsKey("baiduOCPCActionSetID") && bundle.containsKey("baiduOCPCAppSecretKey"))) {
                    //异常值判断处理
                    Toast.makeText(application, "百度广告相关参数未声明", Toast.LENGTH_SHORT).show();
                }

                // getInt gives 0 for an absent key, so a missing id is passed on as 0 whenever the
                // secret key exists.
                int actionSetID = bundle.getInt("baiduOCPCActionSetID");
                String appSecretKey = bundle.getString("baiduOCPCAppSecretKey");
                if (TextUtils.isEmpty(appSecretKey)) {
                    Logger.d("BaiDuSDK 初始化参数为空");
                    return;
                }

                // The clipboard, privacy and activation settings below follow init. Clipboard
                // reporting stays off and privacy status stays 0 until setPrivacyStatusAgree runs.
                BaiduAction.init(application, actionSetID, appSecretKey);
                // 关闭粘贴板上报
                BaiduAction.enableClip(false);

                // 设置隐私合规状态
                BaiduAction.setPrivacyStatus(0);

                // 设置激活间隔
                BaiduAction.setActivateInterval(application, 7);

                Logger.d("BaiDuSDK init done");
                isInit = true;
                // Stores the id as text (12345 becomes "12345") along with the secret key, with a
                // null name and channel.
                eventDataHelper = new EventDataHelper(mContext,String.valueOf(actionSetID),null,null,appSecretKey);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param type    注册类型
     * @param success 是否成功
     */
    @Override
    public void register(String type, boolean success) {
        Logger.d("BaiDuSDK register , init = " + isInit + ",type = " + type);
        boolean isSupport = isSupportBaiduSDK();
        // A failed registration (success false) sends nothing here; type is only logged.
        if (isSupport && isInit && success) {
            // 上报注册行为
            BaiduAction.logAction("REGISTER");
            Logger.d("BaiDuSDK register done");
        }
    }

    @Override
    public void purchase(boolean success, float amount, String orderId) {
        Logger.d("BaiDuSDK purchase , init = " + isInit +" payState = " + success + " amount = " + amount + " orderId = " + orderId);
        boolean isSupport = isSupportBaiduSDK();
        if (isSupport && isInit) {
            // Only successful payments are sent. amount goes unchanged into purchase_money, and
            // orderId is only logged.
            if (success){
                // 上报回传付费行为
                BaiduAction.logAction("PURCHASE", createPurchaseActionParam(amount));
                Logger.d("BaiDuSDK purchase done");
            }
        }
    }

    /**
     * 付费行为参数
     */
    private JSONObject createPurchaseActionParam(float amount) {
        // JSONObject.put throws for NaN or infinite values. In that case the trace is printed and
        // an empty object is returned.
        JSONObject actionParams = new JSONObject();
        try {
            actionParams.put("purchase_money", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actionParams;
    }

    @Override
    public void exit() {
    }

    @Override
    public void login(String type) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        // Each resume retries forwarding the permission state until it succeeds once.
        onRequestPermissionsResult(Global.PERMISSIONS_REQUEST_CODE, null,null);
    }

    @Override
    public void onGameUpgradeRole(int level) {
        Logger.d("BaiDuSDK onGameUpgradeRole, init = " + isInit + "  ，level = " + level);
        boolean isSupport = isSupportBaiduSDK();
        if (isSupport && isInit) {
            // 上报角色升级行为
            BaiduAction.logAction("UPGRADE");
            Logger.d("BaiDuSDK onGameUpgradeRole done");
        }
    }

    @Override
    public void onGameCreateRole(String name) {
        Logger.d("BaiDuSDK onGameCreateRole, init = " + isInit + " ，name = " + name);
        boolean isSupport = isSupportBaiduSDK();
        if (isSupport && isInit) {
            // 上报创建角色行为
            BaiduAction.logAction("CREATE_ROLE");
            Logger.d("BaiDuSDK onGameCreateRole done");
        }

    }


    /**
     * Has an effect only after a successful init; if called earlier, nothing changes and consent
     * must be applied again later. The OAID is read through StatisticsTools.getSpOaid.
     */
    public void setPrivacyStatusAgree() {
        Logger.d("BaiDuSDK setPrivacyStatusAgree , init = " + isInit);
        boolean isSupport = isSupportBaiduSDK();
        if (isSupport && isInit) {
            // 用户同意隐私政策后，设置OAID
            BaiduAction.setOaid(StatisticsTools.getSpOaid(mContext));
            // 开启粘贴板上报
            BaiduAction.enableClip(true);
            // 设置隐私合规状态
            BaiduAction.setPrivacyStatus(1);
            Logger.d("BaiDuSDK setPrivacyStatusAgree done");
        }
    }

    /**
     * All three parameters are ignored. Granted status for READ_PHONE_STATE with request code
     * Global.PERMISSIONS_REQUEST_CODE is forwarded to the SDK, never a denial.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionState) {
            Logger.d("BaiDuSDK onRequestPermissionsResult was success");
            return;
        }
        Logger.d("BaiDuSDK onRequestPermissionsResult , init = " + isInit);
        boolean isSupport = isSupportBaiduSDK();
        if (isSupport && isInit) {
            // Below Android 6.0, permissions are granted at install time, so a grant is forwarded
            // directly. From 6.0 on, the runtime permission is checked first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermissions();
            } else {
                BaiduAction.onRequestPermissionsResult(Global.PERMISSIONS_REQUEST_CODE, new String[]{android.Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
                permissionState = true;
                Logger.d("BaiDuSDK onRequestPermissionsResult done");
            }
        }
    }

    private void checkPermissions() {
        Logger.d("BaiDuSDK checkPermissions, init = " + isInit );
        // If READ_PHONE_STATE is not granted, nothing is forwarded and permissionState stays
        // false, so the next onResume checks again.
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            Logger.d("BaiDuSDK checkPermissions READ_PHONE_STATE == PackageManager.PERMISSION_GRANTED");
            BaiduAction.onRequestPermissionsResult(Global.PERMISSIONS_REQUEST_CODE, new String[]{android.Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
            permissionState = true;
            Logger.d("BaiDuSDK checkPermissions done");
        }
    }
}
