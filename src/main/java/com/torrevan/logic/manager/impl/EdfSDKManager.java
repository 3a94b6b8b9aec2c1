/*
 * Implements the SDK's public entry points as one lazily created shared instance, mostly
 * forwarding each call to LoginManager, PayManager, WebPageLauncher, AntiAddictionManager or
 * StatisticsTools. Many methods first check for a null activity and report failure code -1 or
 * return quietly. Login state is shared through static AppConfig fields: an empty AppConfig.token
 * is treated as logged out, and AppConfig.realNameInfo serves as a cached real-name answer.
 * Real-name queries are answered later through a callback registered on AntiAddictionManager, and
 * toRealNameResult converts what it delivers. The privacy flow reads a stored agreement flag and
 * otherwise fetches agreement text and may show a dialog before calling back.
 */
package com.torrevan.logic.manager.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.DevUtil;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.google.zxing.activity.CaptureActivity;
import com.torrevan.logic.google.zxing.camera.CameraAvailability;
import com.torrevan.logic.login.bean.UserExtraData;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.GetPrivacyTextBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.dialogs.ExitDialog;
import com.torrevan.logic.login.ui.dialogs.PrivacyAgreementDialog;
import com.torrevan.logic.login.ui.view.FloatBallManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkDelegate;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.bean.InitBean;
import com.torrevan.plugin.antiaddiction.bean.RealNameResult;
import com.torrevan.plugin.antiaddiction.bean.RealNameTextBean;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;
import com.torrevan.plugin.eventlog.StatisticsTools;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EdfSDKManager implements SdkDelegate {

    /**
     * Last role data the game handed over; submitExtraData replaces it on every call, and setData
     * can replace it directly.
     */
    private UserExtraData data;
    /**
     * Written only by doInit, so getActivity returns null until init has been called; other
     * methods use the activity passed to them instead.
     */
    private Activity mActivity;
    private EdfSDKManager() {
    }
    /**
     * Volatile so the double-checked locking in getInstance never exposes a partly constructed
     * instance to another thread.
     */
    private static volatile EdfSDKManager mInstance=null;

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check inside the lock stops two racing threads from each creating an instance.
     */
    public static EdfSDKManager getInstance() {
        if (mInstance == null) {
            synchronized (EdfSDKManager.class) {
                if (mInstance == null) {
                    mInstance = new EdfSDKManager();
                }
            }
        }

        return mInstance;
    }

    @Override
    public void doLogin(Activity mActivity, IGameCallBack<LoginResult> callBack) {
        // A null activity is reported as failure -1 before any request is made.
        if (mActivity == null) {
            callBack.onFailure(-1, "activity is null");
            return;
        }
        // The activation report is sent on every login call, ahead of the login itself.
        LoginRequests.reportActivation(mActivity);
        LoginManager.getInstance().login(mActivity, callBack);
    }

    @Override
    public void doPay(Activity mActivity, PayParams.PreOrderParamBean payBean,
                      PayManager.PayCallBackListener payCallBackListener) {
        // Returns without notifying the listener when the activity is null.
        if(mActivity == null) return;
        PayManager.getInstance().doPay(mActivity, payBean, payCallBackListener);
    }

    @Override
    public void doLogout(Activity mActivity) {
        // Passes state 2 to logoutWithState, whereas doSwitchAccount calls the plain logout.
        LoginManager.getInstance().logoutWithState(mActivity,2);
    }

    public UserExtraData getData() {
        return data;
    }

    public void setData(UserExtraData data) {
        this.data = data;
    }

    @Override
    public void doSwitchAccount(Activity mActivity) {
        LoginManager.getInstance().logout(mActivity);
    }

    @Override
    public void appAttachBaseContext(Application application) {}

    @Override
    public void appOnCreate(Application application) {}

    @Override
    public void onCreate(Activity mActivity) {}

    @Override
    public void onStart(Activity mActivity) {}

    @Override
    public void onResume(Activity mActivity) {
        StatisticsTools.onResume(mActivity);
    }

    @Override
    public void userLogoutStateListener(Context mActivity, IGameCallBack<String> callBack) {
        // Only stores the callback; LoginManager calls it when a logout happens.
        LoginManager.getInstance().setLogoutCallBack(mActivity, callBack);
    }

    @Override
    public void onPause(Activity mActivity) {
        StatisticsTools.onPause(mActivity);
    }
@Override
    public void doInit(Activity mActivity, IGameCallBack<String> callBack){
        // Stored before SdkInitializer runs, so getActivity already returns this activity while
        // init is in progress.
        this.mActivity = mActivity;
        SdkInitializer.init(mActivity,callBack);
    }
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public void showUserCenter(Activity mActivity) {
        if (mActivity == null) return;
        WebPageLauncher.getInstance().openUserCenter(mActivity);
    }

    @Override
    public void bindPhoneResult(Activity mActivity, IGameCallBack<BindPhoneResult> callBack) {
        if (mActivity == null) {
            callBack.onFailure(-1, "activity is null");
            return;
        }
        LoginManager.getInstance().bindPhone(mActivity, callBack);
    }

    @Override
    public void onStop(Activity mActivity) {}

    @Override
    public void gotoRealNameWithComplete(Activity mActivity, IGameCallBack<RealNameResult> callBack) {
        // checkUserLoginState has already reported the failure when it returns false.
        if (!checkUserLoginState(mActivity, callBack)) return;
        // A cached status answers at once with no UI: either success constant maps to 1, and any
        // other non-empty value maps to 0.
        if (AppConfig.realNameInfo != null && !TextUtils.isEmpty(AppConfig.realNameInfo.getRealNameStatus())) {
            RealNameResult realNameResult = new RealNameResult();
            String status = AppConfig.realNameInfo.getRealNameStatus();
            if (Constant.ADDICTION_NPPA_SUC.equals(status) || Constant.ADDICTION_THIRD_SUC.equals(status)) {
                realNameResult.setRealNameStatus(1);
            } else {
                realNameResult.setRealNameStatus(0);
            }
            realNameResult.setRealNameId(AppConfig.realNameInfo.getRealNameId());
            realNameResult.setAge(AppConfig.realNameInfo.getAge());
            callBack.onSuccess(realNameResult);
        } else {
            // Without a cached status, the notice view is shown and the answer comes later through
            // the registered callback.
            AntiAddictionManager.getInstance().showNoticeView(mActivity);
            setRealNameCallBack(callBack);
        }
    }

    @Override
    public void checkUserRealNameStatus(Activity activity, IGameCallBack<RealNameResult>callBack) {
        if (activity == null) {
            callBack.onFailure(-1, "activity is null");
            return;
        }
        if (!checkUserLoginState(activity, callBack)) {
            return;
        }
        // The query is sent and the callback registered; AntiAddictionManager delivers the result
        // to it.
        AntiAddictionManager.getInstance().queryRealNameInfo(activity);
        setRealNameCallBack(callBack);
    }

    /**
     * Registers the real-name result listener on AntiAddictionManager. After a success it is
     * cleared so a later query does not reach this caller. The null case returns before that
     * clearing step.
     */
    public void setRealNameCallBack(final IGameCallBack<RealNameResult>callBack) {
        AntiAddictionManager.getInstance()
                .setRealNameQueryCallBack(new AntiAddictionManager.RealNameQueryResultCallBack() {
            @Override
            public void result(InitBean initBean) {
                if (initBean == null) {
                    callBack.onFailure(-1, "No real name info");
                    return;
                }
                RealNameResult realNameResult = toRealNameResult(initBean);
                callBack.onSuccess(realNameResult);
                AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();
            }
        });
    }

    /**
     * Status rules: with an empty status, a non-empty realNameId alone gives 1 and no id gives 0.
     * With a status, only the two success constants give 1. Age is set only when birthday is
     * non-empty and parses. Otherwise the age is left unset.
     */
    private RealNameResult toRealNameResult(InitBean initBean) {
        RealNameResult realNameResult = new RealNameResult();
        String status = initBean.getRealNameStatus();
        if (TextUtils.isEmpty(status)) {
            if (!TextUtils.isEmpty(initBean.getRealNameId())) {
                realNameResult.setRealNameStatus(1);
            } else {
                realNameResult.setRealNameStatus(0);
            }
        } else {
            if (Constant.ADDICTION_NPPA_SUC.equals(status) || Constant.ADDICTION_THIRD_SUC.equals(status)) {
                realNameResult.setRealNameStatus(1);
            } else {
                realNameResult.setRealNameStatus(0);
            }
        }
        String birthday = initBean.getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            try {
                // The birthday is read as epoch milliseconds. A non-numeric value such as "abc"
                // throws NumberFormatException, which the catch below absorbs, leaving age unset.
                long birthLong = Long.parseLong(birthday);
                SimpleDateFormat birthFormat = new SimpleDateFormat("yyyy-MM-dd");

                Date birthTime = new Date(birthLong);
                // Formatting to yyyy-MM-dd and parsing back drops the time of day in the default
                // time zone, so the age is computed from a midnight date.
                Date birthDay = birthFormat.parse(birthFormat.format(birthTime));
                realNameResult.setAge(CommonUtils.getAgeByBirth(birthDay));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        realNameResult.setRealNameId(initBean.getRealNameId());
        return realNameResult;
    }

    /**
     * Returns true only when a token is present and Constant.NEEDLOGINAUTH is on. A missing token
     * shows a toast and also reports failure. A disabled real-name feature only reports failure.
     * Both failures use code -1.
     */
    private boolean checkUserLoginState(Activity activity, IGameCallBack<RealNameResult>callBack) {
        if (TextUtils.isEmpty(AppConfig.token)) {
            ToastUtils.show(activity,
                    activity.getString(GetResUtils.getStringId(activity, "login_user_logout_state")));
            callBack.onFailure(-1, activity.getString(GetResUtils.getStringId(activity, "login_user_logout_state")));
            return false;
        }
        if (!Constant.NEEDLOGINAUTH) {
            callBack.onFailure(-1,
                    activity.getString(GetResUtils.getStringId(activity, "login_real_name_unopened")));
            return false;
        }
        return true;
    }

    @Override
    public void fetchIsAddiction(Activity mActivity, IGameCallBack<Boolean> callBack) {
        if(TextUtils.isEmpty(AppConfig.token)) {
            callBack.onFailure(-1, mActivity.getString(GetResUtils.getStringId(mActivity, "login_account_token_invalid")));
            return;
        }
        // No request is made; the static Constant.GAMETIMELIMIT flag is returned as it stands.
        callBack.onSuccess(Constant.GAMETIMELIMIT);
    }

    @Override
    public void realNameInfoChange(Activity mActivity, 
                                   final IGameCallBack<RealNameResult> callBack) {
        if (mActivity == null) {
            callBack.onFailure(-1, "activity is null");
            return;
        }
        // This listener is not cleared here after it fires, unlike the one in setRealNameCallBack,
        // so it stays registered for later changes.
        AntiAddictionManager.getInstance().setRealNameInfoChangeCallBack(new AntiAddictionManager.RealNameInfoChangeCallBack() {
            @Override
            public void result(InitBean initBean) {
                if (initBean == null) {
                    callBack.onFailure(-1, "real name no change");
                    return;
                }
                RealNameResult realNameResult = toRealNameResult(initBean);
                callBack.onSuccess(realNameResult);
            }
        });
    }

    @Override
    public void submitExtraData(Activity mActivity, UserExtraData userExtraData) {
        // Stored before reporting so getData reflects the newest submission even if reporting
        // fails.
        this.data = userExtraData;
        // Type 1 records role creation, type 3 records both the upgrade and pass-card events, and
        // type 6 records a VIP change. Every type, these included, is then reported to the server.
        int type = userExtraData.getType();
        if (type == 1) {
            StatisticsTools.onGameCreateRole(userExtraData.getRoleName());
        }
        if (type == 3) {
            StatisticsTools.onGameUpgradeRole(AndroidSystemUtils.getIntFromString(userExtraData.getRoleLevel()));
        }
        if (type == 3) {
            StatisticsTools.onPassKeyGameCard();
        }
        if (type == 6) {
            // The vip field is expected to hold JSON; see getVipLevelFromExt for how a bad value
            // becomes 0.
            StatisticsTools.onVipLevelUp(getVipLevelFromExt(userExtraData.getVip()));
        }
        // Both result callbacks are empty, so the outcome of the role report never reaches the
        // game.
        LoginRequests.reportRoleInfo(mActivity,userExtraData,new IGameCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    public void onRestart(Activity mActivity) {

    }

    @Override
    public void gotoCustomerService(Activity mActivity) {
        if (mActivity != null) {
            WebPageLauncher.getInstance().openCustomerService(mActivity);
        }
    }

    @Override
    public void doExitGame(Activity mActivity, IGameCallBack<String> callBack) {
        // A null activity is reported as failure, and the process is left running.
        if (mActivity == null) {
            callBack.onFailure(-1, "退出游戏失败");
            return;
        }
        // Clean-up runs first, then the success callback, then finishAffinity and System.exit(0).
        // Nothing after exit runs, so the callback must come before it. An exception in any step
        // before the callback reports failure instead.
        try {
            AntiAddictionManager.getInstance().clear(mActivity);
            AppConfig.clear();

            StatisticsTools.exit();

            FloatBallManager.getInstance(mActivity).removeViews();
            
            callBack.onSuccess("退出成功");

            mActivity.finishAffinity();

            System.exit(0);
        }catch (Exception e) {
            callBack.onFailure(-1, "退出游戏异常");
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(Activity mActivity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity mActivity, Intent intent) {

    }

    @Override
    public void onDestroy(Activity mActivity) {

    }

    @Override
    public String getChannelSortId(Context mActivity) {
        // A null context yields an empty string rather than reading assets.
        if (mActivity == null) {
            return "";
        }
        return AssetsUtils.getChannelSortId(mActivity);
    }

    @Override
    public void showPrivacyDialog(Activity mActivity, boolean isDebug,
                                  IGameCallBack<String> isAgreeCallBack) {
        // Logs and returns without calling the callback, so the caller gets no answer.
        if (mActivity == null || isAgreeCallBack==null) {
            LogUtils.e("activity为null，isAgreeCallBack为null");
            return;
        }
        showPrivacyDialogMethod(mActivity, isDebug, isAgreeCallBack);
    }

    /**
     * 扫描PC端二维码，未获得摄像头权限时先请求权限
     **/
    @Override
    public void pcScanQrCode(Activity mActivity) {
        if (mActivity==null) {
            LogUtils.e("pcScanQrCode activity is null");
            return;
        }
        // On M and above, a missing camera permission triggers a request with code 2 and an early
        // return. The scanner is then opened from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // 检查该权限是否已经获取
            if (!DevUtil.checkPermission(mActivity,Manifest.permission.CAMERA)){
                // 如果没有授予该权限，就去提示用户请求
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE }, 2);
                return;
            }
        }
        // Even with the permission granted, the scanner opens only when CameraAvailability reports
        // the camera usable. Otherwise a toast asks the user to enable it.
        if (CameraAvailability.isAvailable()){
            Intent intent = new Intent(mActivity,CaptureActivity.class);
            mActivity.startActivity(intent);
        }else {
            Toast.makeText(mActivity,"请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Request code 2 matches pcScanQrCode (1 is the start's request). Any denied permission sets
     * AppConfig.permissionDenied. An empty result array, as with an interrupted request, does
     * nothing. The scanner opens whenever the camera is available, whatever was granted.
     */
    @Override
    public void onRequestPermissionsResult(Activity mActivity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        if(2 == requestCode){
            if(grantResults.length > 0){
                for(int i = 0;i < grantResults.length;i++){
                    if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                        AppConfig.permissionDenied = true;
                    }
                }
                if (CameraAvailability.isAvailable()){
                    Intent intent = new Intent(mActivity,CaptureActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        }

        // Every request code, not only 2, is forwarded to statistics.
        StatisticsTools.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    /**
     * Reads vipLevel from a JSON string. For example, {"vipLevel":5} gives 5, {} gives 0 through
     * optInt, and text that is not valid JSON gives 0 after the caught JSONException.
     */
    private static int getVipLevelFromExt(String ext) {
        int vipLevel = 0;
        try {
            vipLevel = new JSONObject(ext).optInt("vipLevel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vipLevel;
    }

    private void showPrivacyDialogMethod(final Activity activity, boolean isDebug,
                                         final IGameCallBack<String> back) {
        DebugHelper.getInstance().setDebugValues(activity, isDebug);
        // The agreement flag is read from the EDF_AGREEMENT_FILE preferences. When it is true, no
        // request is sent and no dialog is shown.
        boolean state = SharedPreferencesUtils.getBooleanValueFormXML(activity, "EDF_AGREEMENT_FILE",
                "EDF_AGREEMENT_STATE");
        //已同意过隐私协议则直接回调
        if (state) {
            // False marks that agreement did not come from the dialog during this run.
            AppConfig.privacyAgreedByDialog = false;
            StatisticsTools.setPrivacyStatusAgree();
            back.onSuccess("已同意隐私协议");
        } else {
            // Without a stored agreement, the agreement text is fetched first. The raw callback
            // casts its result to GetPrivacyTextBean.
            LoginRequests.requestPrivacyText(activity, new IGameCallBack() {
                @Override
                public void onSuccess(Object o) {
                    onPrivacyTextLoaded((GetPrivacyTextBean)o);
                }

                public void onPrivacyTextLoaded(GetPrivacyTextBean privacyTextBean) {
                    // The agreement and rule URLs and the logo flag are copied into AppConfig so
                    // later pages can use them.
                    AppConfig.privacyAgreementUrl = privacyTextBean.getPrivacyAgreementUrl();
                    AppConfig.userAgreementUrl = privacyTextBean.getUserAgreementUrl();
                    AppConfig.childRuleUrl = privacyTextBean.getChildRuleUrl();
                    AppConfig.showLogo = privacyTextBean.isShowLogo();
                    RealNameTextBean realNameTextBean = new RealNameTextBean();
                    realNameTextBean.setAgreement(privacyTextBean.getAgreement());
                    ParseTextUtils.parseRealNameText(activity,"0", realNameTextBean);
                    // When the server does not force the alert, success is reported without
                    // showing a dialog.
                    if (!privacyTextBean.isForceAgreementAlert()) {
                        AppConfig.privacyAgreedByDialog = false;
                        back.onSuccess("已同意隐私协议");
                        return;
                    }
                    PrivacyAgreementDialog dialog = new PrivacyAgreementDialog(activity,
                            -1, new PrivacyAgreementDialog.AgreementCallBack() {
                        @Override
                        public void onResult(boolean agree) {
                            // Declining shows the ExitDialog and never calls back, so the caller
                            // waits with no answer.
                            if (agree) {
                                AppConfig.privacyAgreedByDialog = true;
                                back.onSuccess("已同意隐私协议");
                            }else {
                                ExitDialog exitDialog = new ExitDialog(activity);
                                exitDialog.show();
                            }
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onFailure(int code, String msg) {
                    // A failed text request reports the server's message with code -1 and shows no
                    // dialog.
                    AppConfig.privacyAgreedByDialog = false;
                    back.onFailure(-1,msg);
                }
            });
        }
    }
}
