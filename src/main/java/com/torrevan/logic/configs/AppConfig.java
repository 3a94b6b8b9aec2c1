/*
 * Process-wide static fields read and written directly by the SDK's login, init and bridge code,
 * with no locking or getters. clearSession resets the session block; clear calls clearSession and
 * then sets every other field back to its declared default. sdkVersion, channelId and platform are
 * touched by neither, so they keep their build values for the life of the process.
 */
package com.torrevan.logic.configs;

import com.torrevan.cmge.plugin.BuildConfig;
import com.torrevan.logic.login.bean.response.SdkInitReposeBean;
import com.torrevan.plugin.antiaddiction.bean.InitBean;

/**
 * Values shared by the SDK's parts. The session values come from the login reply and go with
 * clearSession(); the configuration comes from init and the privacy text and stays until clear().
 */
public class AppConfig {

    // ============== 会话（登录后） ==============
    /** the session token, sent as the Authorization header */
    public static String token;
    /**
     * 0 means no user; clearSession sets it back to 0.
     */
    public static long userId;
    public static InitBean realNameInfo;
    public static boolean agreeAgreement;
    public static String boundMobile;
    public static boolean loggedIn;
    public static boolean isVisitorLogin;
    /** the PC order a QR scan hands to the pay page */
    public static String pcPayOrderCode;

    // ============== 初始化配置 ==============
    public static String packageName;
    public static String deviceId;
    /**
     * Both set from the build when the class loads.
     */
    public static String sdkVersion = BuildConfig.VERSION_NAME;
    public static String channelId = BuildConfig.CHANNEL;
    /** the platform code the H5 bridge uses for Android */
    public static String platform = "1";
    public static String appId;
    public static String gameId;
    public static String subChannelId;
    public static String productId;
    public static String clickSourceId;
    public static String configValue;
    public static String bridgeConfig;

    public static boolean showLogo;
    public static boolean showBindMobile;
    public static boolean showPrivacy;
    public static boolean privacyDefaultChecked;
    public static boolean forceAgreementAlert;
    public static String userAgreementUrl;
    public static String privacyAgreementUrl;
    public static String userCenterUrl;
    public static String gameConventionUrl;
    public static String childRuleUrl;
    public static String serviceUrl;
    public static String retrievePasswordUrl;
    public static String floatBallIconUrl;
    public static String wechatAppId;
    public static String wechatAppSecret;
    public static String qqAppId;
    public static String authSdkInfo;
    /**
     * Both start true, and clear sets them back to true, so a reset leaves these login types on.
     */
    public static boolean oneKeyLoginEnabled = true;
    public static boolean mobileLoginEnabled = true;
    /** the real-name config init receives, handed to anti-addiction at each login */
    public static SdkInitReposeBean.RealNameConfigBean antiAddictionConfig;

    // ============== 流程状态 ==============
    /** a stored account logs in through the auto-login dialog until a logout */
    public static boolean autoLoginEnabled = true;
    public static boolean privacyAgreedByDialog;
    /** agreed at init before any account: reported at the next login */
    public static boolean agreementPending;
    public static boolean skipPermissionRequest;
    public static boolean permissionDenied;
    public static boolean isReLogin;
    public static boolean loginInProgress;
    /** the H5 page asked for a phone bind and waits for its status */
    public static boolean bindPhoneRequested;
    /**
     * Reset to null by clear only, so it outlives a clearSession.
     */
    public static String lastSendPhone;

    /**
     * Ends the session; the configuration from init stays.
     */
    public static void clearSession() {
        // Only the session block is reset; flow flags such as loginInProgress and autoLoginEnabled
        // keep their values.
        token = null;
        userId = 0L;
        realNameInfo = null;
        agreeAgreement = false;
        boundMobile = null;
        loggedIn = false;
        isVisitorLogin = false;
        // A scanned PC pay code belongs to one session and goes with it.
        pcPayOrderCode = null;
    }

    /**
     * Ends the session and forgets the configuration, as at a fresh start.
     */
    public static void clear() {
        // Called first so clear never leaves session values behind.
        clearSession();
        packageName = deviceId = appId = gameId = subChannelId = productId = null;
        clickSourceId = configValue = bridgeConfig = null;
        // Every display and agreement flag goes back to its default, false.
        showLogo = showBindMobile = showPrivacy = privacyDefaultChecked = forceAgreementAlert = false;
        userAgreementUrl = privacyAgreementUrl = userCenterUrl = gameConventionUrl = childRuleUrl = null;
        serviceUrl = retrievePasswordUrl = floatBallIconUrl = null;
        wechatAppId = wechatAppSecret = qqAppId = authSdkInfo = null;
        oneKeyLoginEnabled = mobileLoginEnabled = true;
        antiAddictionConfig = null;
        // autoLoginEnabled returns to its declared true.
        autoLoginEnabled = true;
        privacyAgreedByDialog = agreementPending = skipPermissionRequest = permissionDenied = false;
        isReLogin = loginInProgress = bindPhoneRequested = false;
        lastSendPhone = null;
    }
}
