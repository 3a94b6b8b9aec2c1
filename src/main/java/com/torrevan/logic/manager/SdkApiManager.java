/*
 * A singleton facade that passes the game's SDK calls and activity lifecycle events to whatever
 * SdkDelegateProvider.getDelegate() returns, and adds a few steps of its own around them.
 * initPermission stores its callback in a field. onRequestPermissionsResult fires that callback
 * when request code 1 comes back, so the host activity must route its permission results here.
 * initAutoPrivacySdk chains four steps: the privacy dialog, the permission check, saving the
 * agreement flag, then the delegate's init. onResume and onStop show or hide the floating ball
 * depending on whether AppConfig.token holds a login token.
 */
package com.torrevan.logic.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.bean.UserExtraData;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.view.FloatBallManager;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.provider.SdkDelegateProvider;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.plugin.antiaddiction.bean.RealNameResult;

import java.util.ArrayList;
import java.util.List;

public class SdkApiManager {

    /**
     * Each initPermission call overwrites this field, and onRequestPermissionsResult reads it, so
     * only the most recent caller's callback is answered.
     */
    private IGameCallBack<String> permissionCallBack;

    private SdkApiManager(){
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static SdkApiManager INSTANCE = null;

    /**
     * The outer check skips locking once the instance exists. The inner check, made under the
     * class lock, keeps two threads that both passed the first check from creating two instances.
     */
    public static SdkApiManager getInstance() {
        if (INSTANCE == null) {
            synchronized (SdkApiManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SdkApiManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Sdk的所有权限申请
     */
    public void initPermission(final Activity activity, IGameCallBack<String> iGameCallBack) {

        List<String> missingPermissions = new ArrayList<>();
        // Only these three permissions are checked; any other permission the game needs is not
        // requested here.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        this.permissionCallBack = iGameCallBack;
        // Below Android 6.0 (API 23), permissions are granted at install time, so success is
        // reported without checking anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.permissionCallBack.onSuccess("所有权限获取成功");
        } else if (AppConfig.skipPermissionRequest) {
            iGameCallBack.onSuccess("所有权限获取成功");
        } else {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permission);
                }
            }
            long lastRequestTime = SharedPreferencesUtils.getLongValueFormXML(activity,
                    "privacy", "permissions");
            long requestTime = System.currentTimeMillis();
            // A request is made only when something is missing and more than 24*60*60*1000 =
            // 86,400,000 ms has passed since the saved time. For example, if a request happened 8
            // hours ago, the difference is 28,800,000, so onSuccess fires even though permissions
            // are still missing. Every branch reports success, whether or not the permissions end
            // up granted.
            if (!missingPermissions.isEmpty() && (requestTime - lastRequestTime > 24 * 60 * 60 * 1000)) {
                // The time is saved before the request is shown, so a repeat call within a day
                // skips the system prompt even if the user never answered it.
                SharedPreferencesUtils.saveValueToXML(activity,
                        "privacy", "permissions", System.currentTimeMillis());
                // Request code 1 must match the check in onRequestPermissionsResult; the callback
                // for this path is fired there, not here.
                ActivityCompat.requestPermissions(activity, missingPermissions.toArray(new String[missingPermissions.size()]), 1);
            } else {
                iGameCallBack.onSuccess("所有权限获取成功");
            }
        }

    }

    /**
     * 显示隐私协议
     */
    public void showPrivacyDialog(Activity activity, boolean isDebug, IGameCallBack<String> callback) {
            SdkDelegateProvider.getDelegate().showPrivacyDialog(activity, isDebug, callback);
    }

    /**
     * 初始化接口方法
     */
    public void initSdk(Activity activity, IGameCallBack<String> back) {
        SdkDelegateProvider.getDelegate().doInit(activity, back);
    }

    /**
     * 强制性显示隐私协议dialog
     *
     * @param activity 当前页面
     * @param back     Sdk初始化回调
     *                 <p>
     *                 注意:该方法包含了初始化方法直接调用的sdk的init接口(只需调用该方法即可)
     */
    public void initAutoPrivacySdk(final Activity activity, final IGameCallBack<String> back) {
        // A raw IGameCallBack is used, so each onSuccess casts its Object argument back to String.
        SdkDelegateProvider.getDelegate().showPrivacyDialog(activity, false, new IGameCallBack() {
            @Override
            public void onSuccess(Object obj) {
                String status = (String) obj;
                startPermissionFlow(status);
            }

            //权限申请过程
            private void startPermissionFlow(String ignore) {
                // The permission step only orders the flow. initPermission reports success on
                // every path, so init runs whether or not permissions were granted.
                initPermission(activity, new IGameCallBack() {

                    @Override
                    public void onSuccess(Object obj) {
                        String str = (String) obj;
                        completeInit(str);
                    }

                    //权限申请完毕，执行初始化操作
                    private void completeInit(String ignore) {
                        // Records under privacy/isAgree that the user accepted the dialog; the
                        // value is written only when it is not already true.
                        boolean isAgree = SharedPreferencesUtils.getBooleanValueFormXML(activity,
                                "privacy", "isAgree");
                        if (!isAgree) {
                            SharedPreferencesUtils.saveValueToXML(activity, "privacy",
                                    "isAgree", true);
                        }
                        // back only ever receives this init result or a failure from the privacy
                        // dialog.
                        SdkDelegateProvider.getDelegate().doInit(activity, back);
                    }

                    // The initPermission code shown never calls onFailure, so this empty handler
                    // is not reached from it.
                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // If the dialog fails, the failure goes straight to back and the chain stops, with
                // no permission request and no init.
                back.onFailure(code, msg);
            }}
        );
    }

    /**
     * 便携sdk的登录接口方法
     */
    public void doLogin(final Activity activity, final IGameCallBack<LoginResult> back) {
        // The delegate's login is posted to the UI thread, so doLogin can be called from a
        // background thread.
        activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkDelegateProvider.getDelegate().doLogin(activity, back);
                    }
        });
    }

    /**
     * 便捷sdk的支付方法
     */
    public void doPay(final Activity activity, final PayParams.PreOrderParamBean preOrder, final PayManager.PayCallBackListener listener) {
        // As with doLogin, the payment UI is started on the UI thread whatever thread the caller
        // is on.
        activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkDelegateProvider.getDelegate().doPay(activity, preOrder, listener);
                    }
        });
    }

    public void showGameUserCenter(Activity activity) {
        SdkDelegateProvider.getDelegate().showUserCenter(activity);
    }

    public void doLogout(Activity activity) {
        SdkDelegateProvider.getDelegate().doLogout(activity);
    }

    public void bindPhone(Activity activity, IGameCallBack<BindPhoneResult> back) {
        SdkDelegateProvider.getDelegate().bindPhoneResult(activity, back);
    }

    public void setUserLogoutStateListener(Context context, IGameCallBack<String> iGameCallBack) {
        SdkDelegateProvider.getDelegate().userLogoutStateListener(context, iGameCallBack);
    }

    /**
     * 去做实名认证,认证结果携带返回
     */
    public void gotoRealName(Activity activity, IGameCallBack<RealNameResult> iGameCallBack) {
        SdkDelegateProvider.getDelegate().gotoRealNameWithComplete(activity, iGameCallBack);
    }

    /**
     * 查询用户的实名认证信息
     */
    public void queryRealNameInfo(final Activity activity, final IGameCallBack<RealNameResult> back) {
        SdkDelegateProvider.getDelegate().checkUserRealNameStatus(activity, back);
    }

    /**
     * 查询用户实名认证防沉迷开关
     */
    public void queryRealNameSwitch(final Activity activity, final IGameCallBack<Boolean> back) {
        SdkDelegateProvider.getDelegate().fetchIsAddiction(activity, back);
    }

    /**
     * 用户实名认证信息变更接口
     */
    public void realNameInfoChange(Activity activity,
                                   IGameCallBack<RealNameResult> iGameCallBack) {
        SdkDelegateProvider.getDelegate().realNameInfoChange(activity, iGameCallBack);
    }

    /**
     * 用户数据收集
     */
    public void submitExtraData(Activity activity, UserExtraData data) {
        SdkDelegateProvider.getDelegate().submitExtraData(activity, data);
    }

    public void showCustomerService(Activity activity) {
        SdkDelegateProvider.getDelegate().gotoCustomerService(activity);
    }

    public void doExitGame(Activity activity, IGameCallBack<String> back) {
        SdkDelegateProvider.getDelegate().doExitGame(activity, back);
    }

    public String getChannelSortId(Context context) {
        return SdkDelegateProvider.getDelegate().getChannelSortId(context);
    }

    public void scanQRCode(Activity activity) {
        SdkDelegateProvider.getDelegate().pcScanQrCode(activity);
    }

    public void onCreate(Activity activity) {
        SdkDelegateProvider.getDelegate().onCreate(activity);
    }

    public void onStart(Activity activity) {
        SdkDelegateProvider.getDelegate().onStart(activity);
    }

    public void onResume(Activity activity) {
        SdkDelegateProvider.getDelegate().onResume(activity);
        if (activity != null) {
            // TextUtils.isEmpty treats null and "" alike, so the ball is shown only while a
            // non-empty login token is set.
            if (TextUtils.isEmpty(AppConfig.token)) {
                FloatBallManager.getInstance(activity).hideBall();
            } else {
                FloatBallManager.getInstance(activity).showBall();
            }
        }
    }

    public void onPause(Activity activity) {
        SdkDelegateProvider.getDelegate().onPause(activity);
    }

    public void onStop(Activity activity) {
        SdkDelegateProvider.getDelegate().onStop(activity);

        // The ball is hidden on every stop, and onResume decides again whether to show it.
        FloatBallManager.getInstance(activity).hideBall();
    }

    public void onRestart(Activity activity) {
        SdkDelegateProvider.getDelegate().onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        // Login views are closed before the delegate's own teardown runs for this activity.
        LoginViewManager.getInstance().clearAndClose();
        SdkDelegateProvider.getDelegate().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        SdkDelegateProvider.getDelegate().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkDelegateProvider.getDelegate().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1, the code used by initPermission, fires the stored callback. Results for
        // every code, including 1, are still passed on to the delegate.
        if (requestCode == 1) {
            permissionCallBack.onSuccess("权限已被触发");
        }
        SdkDelegateProvider.getDelegate().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
