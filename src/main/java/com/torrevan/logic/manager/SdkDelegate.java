/*
 * Contract that SdkApiManager forwards to through SdkDelegateProvider. It covers application-level
 * hooks, activity lifecycle events, and the account, payment, real-name, data-collection and exit
 * operations. Results of asynchronous operations come back through IGameCallBack or, for payment,
 * PayManager.PayCallBackListener.
 */
package com.torrevan.logic.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.torrevan.logic.login.bean.UserExtraData;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.plugin.antiaddiction.bean.RealNameResult;

public interface SdkDelegate {
    /**
     * Takes the Application, not an Activity, so it can run before any screen exists.
     */
    void appAttachBaseContext(Application application);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * SdkApiManager also consumes request code 1 for its own permission prompt before forwarding
     * it here.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode,
                                    String[] permissions, int[] grantResults);

    void onActivityResult(Activity activity, int requestCode, int resultCode,
                          Intent data);

    String getChannelSortId(Context context);

    /**
     * initAutoPrivacySdk calls this only after the privacy dialog succeeds and the agreement flag
     * is stored; the outcome arrives on back.
     */
    void doInit(Activity activity, IGameCallBack<String> back);

    void pcScanQrCode(Activity activity);

    /**
     * initAutoPrivacySdk always passes false for isDebug.
     */
    void showPrivacyDialog(Activity activity, boolean isDebug, IGameCallBack<String> callback);

    void doLogin(Activity activity, IGameCallBack<LoginResult> back);

    /**
     * The result is reported to listener, not to an IGameCallBack.
     */
    void doPay(Activity activity, PayParams.PreOrderParamBean preOrder, PayManager.PayCallBackListener listener);

    void showUserCenter(Activity activity);

    void gotoCustomerService(Activity activity);

    void doSwitchAccount(Activity activity);

    void doLogout(Activity activity);

    void bindPhoneResult(Activity activity, IGameCallBack<BindPhoneResult> back);

    void doExitGame(Activity activity, IGameCallBack<String> back);

    /**
     * Takes a Context rather than an Activity, so it can be registered outside a screen; logout
     * events are reported through iGameCallBack.
     */
    void userLogoutStateListener(Context context,IGameCallBack<String> iGameCallBack);

    void appOnCreate(Application application);

    //实名认证接口
    void gotoRealNameWithComplete(Activity activity, IGameCallBack<RealNameResult> resultIGameCallBack);

    //查询用户是否实名认证
    void checkUserRealNameStatus(final Activity activity, IGameCallBack<RealNameResult> resultIGameCallBack);

    //查询防沉迷开关
    void fetchIsAddiction(Activity activity, IGameCallBack<Boolean> resultIGameCallBack);

    //实名信息变更
    void realNameInfoChange(Activity activity,IGameCallBack<RealNameResult> resultIGameCallBack);

    //数据收集
    void submitExtraData(Activity activity, UserExtraData userExtraData);

}
