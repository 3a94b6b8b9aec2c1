/*
 * Holds init state in static fields and runs SDK start-up. init saves the activities and callback,
 * then doInit reads local flags, checks the network, builds a request of device identifiers and
 * posts it to the init endpoint. The response's UI, login-method, real-name and third-party
 * configs are copied into AppConfig and fields here, then anti-addiction is initialised.
 * sdkInitialized becomes true, and the callback hears success, only after that step reports code 0
 * and any forced privacy agreement is accepted; most failure paths clear the flag and report -1.
 * retryInit reruns everything with the saved callback.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.api.ApiClient;
import com.torrevan.logic.api.ApiPaths;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.sdk.LoginSdk;
import com.torrevan.logic.login.bean.request.SDKInitBean;
import com.torrevan.logic.login.bean.response.SdkInitReposeBean;
import com.torrevan.logic.login.ui.dialogs.ExitDialog;
import com.torrevan.logic.login.ui.dialogs.PrivacyAgreementDialog;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.eventlog.StatisticsTools;
import com.mobile.auth.gatewayauth.LoginAuthActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * SDK 初始化管理类
 */
public class SdkInitializer {

    /**
     * Application context, so it can outlive the activity passed to init; LoginManager reads it to
     * load the saved account.
     */
    private static Context appContext;
    private static boolean initFlag;
    /**
     * Read by LoginManager.login, which stops at a toast while this is false.
     */
    public static boolean sdkInitialized;

    /**
     * currentActivity hosts dialogs, requests and the tips view; firstActivity is the one given to
     * init and is what updateActivity falls back to.
     */
    private static Activity currentActivity;
    private static Activity firstActivity;

    /**
     * Prefs file that keeps the server-issued device id and the gray-version flag read at each
     * init.
     */
    private static final String spFileName = "edfdeviceids";
    private static final String deviceIdKey = "deviceId";
    private static final String grayVersionKey = "grayversion";

    /**
     * Set from the main login method at init; LoginManager opens the login screen with it when
     * auto login finds no usable account.
     */
    public static int loginType;
    /**
     * Filtered list of login methods; it keeps its last value when the server sends none, and is
     * null before any.
     */
    public static String[] loginMethods;

    /**
     * Kept so retryInit can rerun init with the same callback.
     */
    private static IGameCallBack<String> initCallBack;

    private SdkInitializer() {
    }

    // ============== 对外接口 ==============

    public static void init(Activity activity, IGameCallBack<String> callBack) {
        // init must come first: doInit, retryInit and updateActivity do nothing until these fields
        // are set.
        appContext = activity.getApplicationContext();
        currentActivity = activity;
        firstActivity = activity;
        initCallBack = callBack;

        doInit(callBack);
    }

    public static Context getContext() {
        return appContext;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * A login screen becomes current. Any other activity restores firstActivity when the current
     * one has a different class. Before init, this does nothing.
     */
    public static void updateActivity(Activity activity) {
        if (null != currentActivity && null != firstActivity) {
            if (!(activity instanceof LoginAuthActivity)
                    && !(activity instanceof LoginContainerActivity)) {
                // Example: the current activity is a login screen and a game activity resumes. The
                // class names differ, so currentActivity becomes firstActivity rather than the
                // resumed activity.
                if (!currentActivity.getClass().getName().equals(firstActivity.getClass().getName())) {
                    currentActivity = firstActivity;
                }
            } else {
                currentActivity = activity;
            }
        }
    }

    /**
     * Does nothing before init and reuses the last init callback.
     */
    public static void retryInit() {
        if (initCallBack == null) return;
        doInit(initCallBack);
    }

    // ============== 核心初始化流程 ==============

    private static void doInit(final IGameCallBack<String> callBack) {
        // Stops without calling the callback when these fields were never set.
        if (currentActivity == null || firstActivity == null || appContext == null) {
            LogUtils.e("初始化的activity为null");
            return;
        }

        // Package name and device utilities are set before the network check, so they are ready
        // even if init stops there.
        AppConfig.packageName = appContext.getPackageName();
        DeviceUtils.init(currentActivity);

        // The gray-version flag comes from local prefs, not from the server.
        ConstantUtils.isGrayVersion = SharedPreferencesUtils.getBooleanValueFormXML(
                appContext, spFileName, grayVersionKey);

        // The listener is registered again on every init, replacing the last one. A retry from the
        // tips view retries the whole init.
        CaptchaLimitingManager.getInstance().setCallHttpRequest(
                new CaptchaLimitingManager.CallHttpRequest() {
                    @Override
                    public void result(int state) {
                        if (CaptchaLimitingManager.STATE_RETRY == state) {
                            retryInit();
                        }
                    }
                });

        // Offline, init stops with only the tips view: the callback is not called and
        // sdkInitialized keeps its value.
        if (!AndroidSystemUtils.isNetworkConnected(currentActivity)) {
            CaptchaLimitingManager.getInstance().showLimitingTipsView(currentActivity, "", 2, true);
            return;
        }

        // This bean only decides the path; requestInit always gets a freshly built one.
        SDKInitBean request = buildInitBean(currentActivity);
        if (request == null) {
            sdkInitialized = false;
            callBack.onFailure(-1, "SDK INIT FAILURE");
            return;
        }
        // With neither IMEI nor OAID, the request waits 2000 ms and builds the bean again, so
        // identifiers available by then are sent. The Handler binds to the calling thread's
        // looper, so doInit needs a thread that has one, such as the main thread.
        if (TextUtils.isEmpty(request.getImei()) && TextUtils.isEmpty(request.getOaid())) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The bean is built from currentActivity as it stands when the delay ends.
                    requestInit(buildInitBean(currentActivity), callBack);
                }
            }, 2000);
        } else {
            requestInit(buildInitBean(currentActivity), callBack);
        }
    }

    private static void requestInit(final SDKInitBean bean, final IGameCallBack<String> callBack) {
        // The bean goes as JSON in a signed post. The result object arrives as the tag and goes to
        // handleInitError on failure and to handleInitResult on finish.
        ApiClient.getInstance().postSigned(currentActivity,
                ApiPaths.INIT_PATH,
                new Gson().toJson(bean),
                new GsonCallback<ResultBean<SdkInitReposeBean>>() {

                    @Override
                    public void onFailure(Object tag) throws JSONException {
                        handleInitError((ResultBean) tag, callBack);
                    }

                    @Override
                    public void onFinish(Object tag) throws JSONException {
                        handleInitResult((ResultBean) tag, bean, callBack);
                    }
                });
    }

    /**
     * Returns null when reading identifiers throws; doInit treats that as an init failure.
     */
    public static SDKInitBean buildInitBean(Context context) {
        SDKInitBean request = null;
        Map<String, String> addMap = new HashMap<>();

        try {
            // OAID and AAID from the device-id lookup are handed to DeviceUtils.getDeviceMsg,
            // whose returned map supplies every field of the bean.
            HashMap<String, String> deviceIds = LoginSdk.getInstance().getDeviceIds();
            if (deviceIds != null) {
                String oaId = deviceIds.get("MSA_OAID");
                String aaId = deviceIds.get("MSA_AAID");
                addMap.put("oaId", oaId);
                addMap.put("aaId", aaId);
            }

            Map<String, String> param = DeviceUtils.getDeviceMsg(context, addMap);
            request = new SDKInitBean(
                    param.get("imsi"),
                    param.get("oaid"),
                    param.get("uuid"),
                    param.get("imei"),
                    param.get("androidId"),
                    param.get("aaid"),
                    param.get("idfa"),
                    param.get("idfv"),
                    param.get("userAgent")
            );
        } catch (Exception e) {
            LogUtils.e(e);
        }

        return request;
    }

    private static void handleInitResult(ResultBean<SdkInitReposeBean> resultEntity,
                                         SDKInitBean bean, IGameCallBack<String> callBack) {
        // Any exception here, including a response with no data, fails init with -1 and shows the
        // tips view.
        try {
            SdkInitReposeBean data = resultEntity.getData();
            String deviceId = data.getDeviceId();
            String imei = bean.getImei();

            SdkInitReposeBean.UiConfigBean uiConfig = data.getUiConfig();
            SdkInitReposeBean.LoginMethodConfigBean loginMethodConfig = data.getLoginMethodConfig();
            SdkInitReposeBean.RealNameConfigBean realNameConfig = data.getRealNameConfig();
            SdkInitReposeBean.ThirdPartySdkConfigBean thirdPartySdkConfig = data.getThirdPartySdkConfig();
            SdkInitReposeBean.ServerEnvironmentConfigBean environmentConfig = data.getServerEnvironmentConfigBean();

            // These four configs are required; the environment config is optional.
            if (uiConfig == null || loginMethodConfig == null
                    || realNameConfig == null || thirdPartySdkConfig == null) {
                sdkInitialized = false;
                callBack.onFailure(-1, "SDK INIT FAILURE");
                return;
            }

            // A returned device id is saved to prefs and AppConfig and passed with the request's
            // IMEI to the statistics tool; an empty one leaves the earlier values in place.
            if (!TextUtils.isEmpty(deviceId)) {
                SharedPreferencesUtils.saveValueToXML(appContext, spFileName, deviceIdKey, deviceId);
                AppConfig.deviceId = deviceId;
                StatisticsTools.setTouTiaoInit(appContext, deviceId, imei);
            }

            saveUiConfig(uiConfig);
            saveLoginMethodConfig(loginMethodConfig);

            // The captcha app id goes to the limiting manager as given, even if empty.
            String captchaAppId = thirdPartySdkConfig.getCaptchaAppId();
            CaptchaLimitingManager.getInstance().setCaptchaAppId(captchaAppId);

            // The debug panel switch changes only when the environment config is present.
            if (environmentConfig != null) {
                ConstantUtils.isDebugPanel = environmentConfig.isOpenDebugPanel();
            }

            // Success is reported only from inside initAntiAddiction, so reaching the next line
            // does not mean the callback has run.
            initAntiAddiction(realNameConfig, uiConfig, callBack);

            DialogManager.getInstance().finishAllDialog();

        } catch (Exception e) {
            sdkInitialized = false;
            Log.e("EDF", "init data Exception=" + e);
            callBack.onFailure(-1, "SDK INIT FAILURE");
            CaptchaLimitingManager.getInstance().showLimitingTipsView(currentActivity, "", 2, true);
            e.printStackTrace();
        }
    }

    private static void handleInitError(ResultBean<SdkInitReposeBean> resultEntity,
                                        final IGameCallBack<String> callBack) {
        sdkInitialized = false;

        // A null tag clears the flag but shows no tips view and does not call the callback.
        if (resultEntity == null) return;

        CaptchaLimitingManager.getInstance().showLimitingTipsView(currentActivity, "", 2, true);
        callBack.onFailure(-1, "SDK INIT FAILURE");
    }

    // ============== 配置保存 ==============

    private static void saveUiConfig(SdkInitReposeBean.UiConfigBean uiConfig) {
        if (uiConfig == null) return;

        // Every UI switch and URL is copied into AppConfig. LoginFlow later reads showBindMobile
        // and forceAgreementAlert, and passes the URLs and logo switch to antiStart.
        AppConfig.showLogo = uiConfig.isShowLogo();
        AppConfig.showBindMobile = uiConfig.isShowBindMobile();
        AppConfig.privacyDefaultChecked = uiConfig.isClickAgreement();
        AppConfig.forceAgreementAlert = uiConfig.isForceAgreementAlert();
        AppConfig.showPrivacy = uiConfig.isShowAgreement();
        AppConfig.userAgreementUrl = uiConfig.getUserAgreementUrl();
        AppConfig.privacyAgreementUrl = uiConfig.getPrivacyAgreementUrl();
        AppConfig.userCenterUrl = uiConfig.getUserCenterUrl();
        AppConfig.gameConventionUrl = uiConfig.getGameConventionUrl();
        AppConfig.childRuleUrl = uiConfig.getChildRuleUrl();
        AppConfig.serviceUrl = uiConfig.getServiceUrl();
        AppConfig.retrievePasswordUrl = uiConfig.getRetrievePasswordUrl();
        AppConfig.floatBallIconUrl = uiConfig.getFloatUrl();

        // The limiting manager gets the same URLs and logo switch together with the current debug
        // state.
        CaptchaLimitingManager.getInstance().setCommonParams(
                DebugHelper.getInstance().isDebugOn(),
                uiConfig.getServiceUrl(),
                uiConfig.getGameConventionUrl(),
                uiConfig.getChildRuleUrl(),
                uiConfig.getPrivacyAgreementUrl(),
                uiConfig.getUserAgreementUrl(),
                uiConfig.isShowLogo());
    }

    private static void saveLoginMethodConfig(SdkInitReposeBean.LoginMethodConfigBean loginMethodConfig) {
        if (loginMethodConfig == null) return;

        setMainLoginMethod(loginMethodConfig.getMainLoginMethod());

        // Methods are filtered only when the server lists some, so an empty string keeps the
        // earlier array.
        String methods = loginMethodConfig.getLoginMethods();
        if (!TextUtils.isEmpty(methods)) {
            loginMethods = LoginUtils.filterLoginTypes(currentActivity, methods);
        }

        // Each third-party value replaces the AppConfig one only when non-empty, so an empty field
        // keeps whatever an earlier init stored.
        SdkInitReposeBean.LoginMethodConfigBean.WechatConfigBean wechatConfig =
                loginMethodConfig.getWechatConfig();
        if (wechatConfig != null) {
            String wechatAppId = wechatConfig.getAppId();
            if (!TextUtils.isEmpty(wechatAppId)) {
                AppConfig.wechatAppId = wechatAppId;
            }
            String wechatSecret = wechatConfig.getAppSecret();
            if (!TextUtils.isEmpty(wechatSecret)) {
                AppConfig.wechatAppSecret = wechatSecret;
            }
        }

        SdkInitReposeBean.LoginMethodConfigBean.QqConfigBean qqConfig = loginMethodConfig.getQqConfig();
        if (qqConfig != null) {
            String qqAppId = qqConfig.getAppId();
            if (!TextUtils.isEmpty(qqAppId)) {
                AppConfig.qqAppId = qqAppId;
            }
        }

        SdkInitReposeBean.LoginMethodConfigBean.OneKeyConfigBean oneKeyConfig =
                loginMethodConfig.getOneKeyConfig();
        if (oneKeyConfig != null) {
            String oneKeySecret = oneKeyConfig.getSecret();
            if (!TextUtils.isEmpty(oneKeySecret)) {
                AppConfig.authSdkInfo = oneKeySecret;
            }
        }
    }

    /**
     * Maps the main method to a login type: ONE_KEY gives 9, MOBILE 1, CUSTOMER 2, EMAIL 3, and an
     * empty value 9 without touching the flags. Each of the four named methods clears
     * mobileLoginEnabled, and ONE_KEY also clears oneKeyLoginEnabled; an unrecognised name changes
     * nothing.
     */
    private static void setMainLoginMethod(String method) {
        if (!TextUtils.isEmpty(method)) {
            if ("ONE_KEY".equals(method)) {
                loginType = 9;
                AppConfig.oneKeyLoginEnabled = false;
                AppConfig.mobileLoginEnabled = false;
            } else if ("MOBILE".equals(method)) {
                loginType = 1;
                AppConfig.mobileLoginEnabled = false;
            } else if ("CUSTOMER".equals(method)) {
                loginType = 2;
                AppConfig.mobileLoginEnabled = false;
            } else if ("EMAIL".equals(method)) {
                loginType = 3;
                AppConfig.mobileLoginEnabled = false;
            }
        } else {
            loginType = 9;
        }
    }

    private static void initAntiAddiction(SdkInitReposeBean.RealNameConfigBean realNameConfig,
                                          final SdkInitReposeBean.UiConfigBean uiConfig,
                                          final IGameCallBack<String> callBack) {
        if (realNameConfig == null) return;
        // Stored before the version check, so LoginFlow has the config for antiStart even when the
        // init below is skipped.
        AppConfig.antiAddictionConfig = realNameConfig;

        String version = uiConfig.getTipsTextVersion();
        String configJson = new Gson().toJson(realNameConfig);

        // With an empty tips text version, anti-addiction init is skipped and neither success nor
        // failure is reported.
        if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(configJson)) {
            boolean result = AntiAddictionManager.getInstance().init(
                    currentActivity,
                    configJson,
                    version,
                    new AntiAddictionManager.InitCallBack() {
                        @Override
                        public void state(int code, String msg) {
                            // Code 0 moves on to the agreement check; any other code fails init.
                            if (code == 0) {
                                checkAgreementAndFinish(
                                        uiConfig.isForceAgreementAlert(),
                                        uiConfig.isForceAgreementAlert(),
                                        callBack);
                            } else {
                                sdkInitialized = false;
                                callBack.onFailure(-1, "SDK INIT FAILURE");
                            }
                        }
                    });

            // A false return from init fails init here as well.
            if (!result) {
                sdkInitialized = false;
                callBack.onFailure(-1, "SDK INIT FAILURE");
            }
        }
    }

    private static void checkAgreementAndFinish(boolean forceAlert, boolean alreadyShown,
                                                final IGameCallBack<String> callBack) {
        // The stored agreement state is read from its own prefs file.
        boolean isAgree = SharedPreferencesUtils.getBooleanValueFormXML(
                currentActivity, "EDF_AGREEMENT_FILE", "EDF_AGREEMENT_STATE");

        // Only a forced alert with no stored agreement shows the dialog. Agreeing finishes init
        // and sets agreementPending, so the first login reports the acceptance. Refusing shows the
        // exit dialog and leaves init unfinished, with no callback.
        if (forceAlert && !isAgree) {
            new PrivacyAgreementDialog(currentActivity, -1,
                    new PrivacyAgreementDialog.AgreementCallBack() {
                        @Override
                        public void onResult(boolean isAgree) {
                            if (isAgree) {
                                AppConfig.agreementPending = true;
                                sdkInitialized = true;
                                callBack.onSuccess("SDK INIT SUCCESS");
                            } else {
                                new ExitDialog(currentActivity).show();
                            }
                        }
                    }).show();
        } else {
            // No forced alert, or an agreement already stored, finishes init at once.
            sdkInitialized = true;
            callBack.onSuccess("SDK INIT SUCCESS");
        }
    }
}
