/*
 * Sends the SDK's login, registration, phone-binding and reporting requests to the server, and
 * turns each response into UI, storage or callback actions. Each public method builds a request
 * bean and serializes it with Gson. It then posts it through the ApiClient singleton, either
 * signed, with a bearer token, through postSignedOptional, or as a plain GET. An anonymous
 * GsonCallback casts the body and hands it to a named helper. Login successes end in
 * LoginUtils.saveLoginAccount with a per-flow login type code, and failures end in
 * LoginUtils.handleLoginFailure or ErrorTipsUtils. Shared state lives in AppConfig.isVisitorLogin,
 * AppConfig.boundMobile and the callbacks held by LoginManager. The WeChat flow must run in order:
 * token, then user info, then server login, because each step needs the previous step's result.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.baselib.https.bean.CommonBean;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ScreenShotUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.api.ApiClient;
import com.torrevan.logic.api.ApiPaths;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.bean.UserExtraData;
import com.torrevan.logic.login.bean.request.AccountPsdRegister;
import com.torrevan.logic.login.bean.request.BindPhoneCodeBean;
import com.torrevan.logic.login.bean.request.GetTipsPrivacyBean;
import com.torrevan.logic.login.bean.request.OneKeyLogin;
import com.torrevan.logic.login.bean.request.PCScanCodeBean;
import com.torrevan.logic.login.bean.request.PCScanCodePayBean;
import com.torrevan.logic.login.bean.request.PhoneCodeLogin;
import com.torrevan.logic.login.bean.request.QqLoginBean;
import com.torrevan.logic.login.bean.request.SendVerifyCode;
import com.torrevan.logic.login.bean.request.TouristLogin;
import com.torrevan.logic.login.bean.request.UpdateAgreePrivacyBean;
import com.torrevan.logic.login.bean.request.UserExtraBean;
import com.torrevan.logic.login.bean.request.WeChatLoginBean;
import com.torrevan.logic.login.bean.response.AccountPsdLoginBean;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.GetPrivacyTextBean;
import com.torrevan.logic.login.bean.response.QuickAccountPwd;
import com.torrevan.logic.login.bean.response.SdkInitReposeBean;
import com.torrevan.logic.login.bean.response.WeChatAccountBean;
import com.torrevan.logic.login.bean.response.WeChatUserInfoBean;
import com.torrevan.logic.login.ui.dialogs.AutoLoginDialog;
import com.torrevan.logic.login.ui.view.CheckCodeView;
import com.torrevan.logic.login.ui.view.CommonStateView;
import com.torrevan.logic.login.ui.view.HistoryView;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.plugin.eventlog.StatisticsTools;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every callback receives its body as Object and casts it to a generic ResultBean type. Those
 * casts are unchecked, and this annotation silences the warnings for the whole class.
 */
@SuppressWarnings("unchecked")
public class LoginRequests {

    /**
     * The host comes from the system property sdk.wechat.api.host, or the public WeChat API host
     * if the property is unset. It is read once, when the class loads, so later changes to the
     * property are not seen. Callers append the access token and then "&openid=": token T and
     * openid O give host + "/sns/userinfo?access_token=T&openid=O".
     */
    private static final String wechatUserInfoUrl = System.getProperty("sdk.wechat.api.host", "https://api.weixin.qq.com") + "/sns/userinfo?access_token=";

    /**
     * Asks the server to generate an account and password. The request body is only the common
     * base bean. On success the pair is shown in login view 15.
     */
    public static void requestQuickAccount(Context context) {
        MRequestBase common = new MRequestBase();
        ApiClient.getInstance().postSigned(context, ApiPaths.QUICK_MAKE_PATH, new Gson().toJson(common), new GsonCallback<ResultBean<QuickAccountPwd>>() {
            @Override
            public void onFinish(Object bodyData) throws JSONException {
                showQuickAccountPwd((ResultBean<QuickAccountPwd>) bodyData);
            }

            @Override
            public void onFailure(Object bodyData) throws JSONException {
                reportQuickAccountFailure((ResultBean<Void>) bodyData);
            }

            public void showQuickAccountPwd(ResultBean<QuickAccountPwd> result) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // If the response has no data, getData() returns null and this line throws.
                    // The catch below reports that exception, not a server code.
                    jsonObject.put("account", result.getData().getAccount());
                    jsonObject.put("pwd", result.getData().getPwd());
                    LoginViewManager.getInstance().showLoginView(15, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception's hashCode is passed as the error code, so this value is not a
                    // server status code.
                    LoginUtils.handleLoginFailure(context, e.hashCode(), result.getMsg());
                }
            }

            public void reportQuickAccountFailure(ResultBean<Void> result) {
                // A null failure body ends the flow silently and no error is shown. Most failure
                // handlers in this class follow the same rule.
                if (result == null) {
                    return;
                }
                LoginUtils.handleLoginFailure(context, result.getCode(), result.getMsg());
            }
        });
    }

    /**
     * Registers an account with the given password. When showIsSaveImage is true, context must be
     * an Activity, because it is cast to one for the screenshot.
     */
    public static void requestRegister(Context context, String account, String password, final boolean showIsSaveImage) {
        AccountPsdRegister.AccountPsdRegisterBean accountPsd = new AccountPsdRegister.AccountPsdRegisterBean(account, password);
        AccountPsdRegister register = new AccountPsdRegister(accountPsd);
        ApiClient.getInstance().postSigned(context, ApiPaths.REGISTER_CUSTOMER_PATH, new Gson().toJson(register), new GsonCallback<ResultBean<String>>() {
            @Override
            public void onFinish(Object obj) throws JSONException {
                handleRegisterSuccess((ResultBean<String>) obj);
            }

            @Override
            public void onFailure(Object obj) throws JSONException {
                reportRegisterFailure((ResultBean<Void>) obj);
            }

            public void handleRegisterSuccess(ResultBean<String> result) {
                try {
                    if (showIsSaveImage) {
                        // The screenshot is taken before the result view opens, so it captures the
                        // screen as it is when the response arrives. A toast then reports whether
                        // the save worked.
                        boolean isSuccess = ScreenShotUtils.saveScreenShotFormActivity((Activity) context);
                        if (isSuccess) {
                            ToastUtils.show(context, "账密截屏保存成功");
                        } else {
                            ToastUtils.show(context, "账密截屏保存失败");
                        }
                    }

                    // The registration statistics event is sent before the result view is built,
                    // so it is still sent if building the JSON fails.
                    StatisticsTools.register("Account");
                    JSONObject jsonObject = new JSONObject();
                    // The account and password shown come from the caller's arguments, not from
                    // the response body. They go to view 13 with the register type flag.
                    jsonObject.put("type", CommonStateView.TYPE_REGISTER);
                    jsonObject.put("account", account);
                    jsonObject.put("psd", password);
                    LoginViewManager.getInstance().showLoginView(13, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON build error is reported with code 0 and the exception message.
                    LoginUtils.handleLoginFailure(context, 0, e.getMessage());
                }
            }

            public void reportRegisterFailure(ResultBean<Void> result) {
                if (result == null) {
                    return;
                }
                LoginUtils.handleLoginFailure(context, result.getCode(), result.getMsg());
            }
        });
    }

    /**
     * Logs in with an account and password and saves the session with login type 2.
     */
    public static void requestAccountLogin(Context context, String account, String password) {
        AccountPsdRegister.AccountPsdRegisterBean accountPsd = new AccountPsdRegister.AccountPsdRegisterBean(account, password);
        AccountPsdRegister loginByAccount = new AccountPsdRegister(accountPsd);
        ApiClient.getInstance().postSigned(context, ApiPaths.LOGIN_CUSTOMER_PATH, new Gson().toJson(loginByAccount), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFinish(Object obj) throws JSONException {
                handleAccountLoginSuccess((ResultBean<AccountPsdLoginBean>) obj);
            }

            @Override
            public void onFailure(Object obj) throws JSONException {
                reportAccountLoginFailure((ResultBean<AccountPsdLoginBean>) obj);
            }

            public void handleAccountLoginSuccess(ResultBean<AccountPsdLoginBean> result) {
                // This check is needed even in onFinish. A body that reaches this path without
                // code 200 is treated as a failure and reported with code 0, not the server code.
                if (result.getCode() != 200) {
                    LoginUtils.handleLoginFailure(context, 0, result.getMsg());
                    return;
                }
                LoginUtils.saveLoginAccount(context, account, 2, result.getData());
            }

            public void reportAccountLoginFailure(ResultBean<AccountPsdLoginBean> result) {
                if (result == null) {
                    return;
                }
                LoginUtils.handleLoginFailure(context, result.getCode(), result.getMsg());
            }
        });
    }

    /**
     * Logs in with a stored token. Login type 8 also marks the session as a visitor session.
     * callBack.onFinish runs after success and after any non-null failure, but not when the
     * failure body is null.
     */
    public static void requestTokenLogin(final Context context, String token, final String account, int loginType, final AutoLoginDialog.FinishCallback callBack) {
        final MRequestBase common = new MRequestBase();
        // The stored token is sent as authorization, not by signing, and the body carries only the
        // common base fields.
        ApiClient.getInstance().postWithAuthorization(context, token, ApiPaths.TOKEN_LOGIN_PATH, new Gson().toJson(common), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFinish(Object obj) throws JSONException {
                handleTokenLoginSuccess((ResultBean<AccountPsdLoginBean>) obj);
            }

            @Override
            public void onFailure(Object obj) throws JSONException {
                handleTokenLoginFailure((ResultBean<Void>) obj);
            }

            public void handleTokenLoginSuccess(ResultBean<AccountPsdLoginBean> result) {
                if (8 == loginType) {
                    AppConfig.isVisitorLogin = true;
                }
                // The account name comes from the caller, not from the response, so the saved
                // record keeps the name the caller already had.
                LoginUtils.saveLoginAccount(context, account, loginType, result.getData());
                callBack.onFinish();
            }

            public void handleTokenLoginFailure(ResultBean<Void> result) {
                if (result == null) {
                    return;
                }
                // 1101-1103: the token is no longer valid
                if (1101 == result.getCode() || 1102 == result.getCode() || 1103 == result.getCode()) {
                    // An expired or invalid token sends the user back to the login activity with
                    // argument 4 instead of showing an error message.
                    LoginViewManager.getInstance().startLoginActivity(context, 4);
                } else {
                    LoginUtils.handleLoginFailure(context, result.getCode(), result.getMsg());
                }
                callBack.onFinish();
            }
        });
    }

    /**
     * Logs in again with an account picked from the history list. It reuses that entry's stored
     * token, user name and login type.
     */
    public static void requestHistoryTokenLogin(final Context context, final DBHelper.SdkAccount sdkAccount, final HistoryView.TokenInvalidCallback invalidCallback) {
        MRequestBase common = new MRequestBase();
        ApiClient.getInstance().postWithAuthorization(context, sdkAccount.userToken, ApiPaths.TOKEN_LOGIN_PATH, new Gson().toJson(common), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFinish(Object obj) throws JSONException {
                handleHistoryTokenSuccess((ResultBean<AccountPsdLoginBean>) obj);
            }

            @Override
            public void onFailure(Object obj) throws JSONException {
                handleHistoryTokenFailure((ResultBean<Void>) obj);
            }

            public void handleHistoryTokenSuccess(ResultBean<AccountPsdLoginBean> result) {
                // Saving with the entry's own userName and loginType keeps the history record's
                // original type, unlike the fixed types used by the other login flows.
                LoginUtils.saveLoginAccount(context, sdkAccount.userName, sdkAccount.loginType, result.getData());
            }

            public void handleHistoryTokenFailure(ResultBean<Void> result) throws JSONException {
                if (result == null) {
                    return;
                }
                if (1101 == result.getCode() || 1102 == result.getCode() || 1103 == result.getCode()) {
                    // On 1101 to 1103 the history view gets control through invalidCallback, and
                    // no error message is shown here.
                    invalidCallback.onTokenInvalid();
                } else {
                    LoginUtils.handleLoginFailure(context, result.getCode(), result.getMsg());
                }
            }
        });
    }

    /**
     * Logs in as a visitor using flyId as the only parameter.
     */
    public static void requestVisitorLogin(Context context, String flyId) {
        TouristLogin.VisitorAccountParamsBean touristParams = new TouristLogin.VisitorAccountParamsBean(flyId);
        TouristLogin touristLogin = new TouristLogin(touristParams);
        ApiClient.getInstance().postSigned(context, ApiPaths.LOGIN_VISITOR_PATH, new Gson().toJson(touristLogin), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFinish(Object obj) throws JSONException {
                handleVisitorLoginSuccess((ResultBean<AccountPsdLoginBean>) obj);
            }

            @Override
            public void onFailure(Object obj) throws JSONException {
                reportVisitorLoginFailure((ResultBean<Void>) obj);
            }

            public void handleVisitorLoginSuccess(ResultBean<AccountPsdLoginBean> result) {
                // The visitor flag is set before saving. It stays true until convertVisitorAccount
                // clears it after a phone number is bound.
                AppConfig.isVisitorLogin = true;
                // Visitors are saved with an empty account name and type 8, the type that
                // convertVisitorAccount later searches for.
                LoginUtils.saveLoginAccount(context, "", 8, result.getData());
            }

            public void reportVisitorLoginFailure(ResultBean<Void> result) {
                if (result == null) {
                    return;
                }
                LoginUtils.handleLoginFailure(context, result.getCode(), result.getMsg());
            }
        });
    }

    /**
     * Logs in with a phone number and SMS code. The result is reported to the optional callback as
     * 1 for success and 0 for failure.
     */
    public static void requestMobileLogin(final Context context, final String mobile, String checkCode, final CheckCodeView.ResultCallback callback) {
        PhoneCodeLogin.MobileAccountParamsBean mobileParams = new PhoneCodeLogin.MobileAccountParamsBean(mobile, checkCode);
        PhoneCodeLogin phoneCodeLogin = new PhoneCodeLogin(mobileParams);

        ApiClient.getInstance().postSigned(context, ApiPaths.LOGIN_MOBILE_PATH, new Gson().toJson(phoneCodeLogin), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFinish(Object obj) throws JSONException {
                handleMobileLoginSuccess((ResultBean<AccountPsdLoginBean>) obj);
            }

            @Override
            public void onFailure(Object obj) throws JSONException {
                handleMobileLoginFailure((ResultBean<AccountPsdLoginBean>) obj);
            }

            public void handleMobileLoginSuccess(ResultBean<AccountPsdLoginBean> result) throws JSONException {
                // The phone number becomes the saved account name, with login type 1.
                LoginUtils.saveLoginAccount(context, mobile, 1, result.getData());
                if (null != callback) {
                    callback.onResult(1);
                }
            }

            public void handleMobileLoginFailure(ResultBean<AccountPsdLoginBean> result) throws JSONException {
                if (result == null) {
                    return;
                }
                LoginUtils.handleLoginFailure(context, result.getCode(), result.getMsg());
                // The failure message is always shown first. callback gets 0 unless the body has
                // code 200 with non-null data: code 1201 gives 0, and code 200 with data gives no
                // callback at all.
                if (result.getCode() != 200 || result.getData() == null) {
                    if (null != callback) {
                        callback.onResult(0);
                    }
                }
            }
        });
    }

    /**
     * Exchanges a token from the number-authentication SDK for a session, and saves it as type 9
     * under the mobile number the server returns.
     */
    public static void requestOneKeyLogin(final Context context, String token, final PhoneNumberAuthHelper authHelper) {
        OneKeyLogin.OneKeyParamsBean oneKeyParams = new OneKeyLogin.OneKeyParamsBean(token);
        OneKeyLogin oneKeyLogin = new OneKeyLogin(oneKeyParams);
        ApiClient.getInstance().postSignedOptional(context, ApiPaths.LOGIN_ONEKEY_PATH, new Gson().toJson(oneKeyLogin), true, new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFinish(Object obj) throws JSONException {
                handleOneKeyLoginSuccess((ResultBean<AccountPsdLoginBean>) obj);
            }

            @Override
            public void onFailure(Object obj) throws JSONException {
                reportOneKeyLoginFailure((ResultBean<AccountPsdLoginBean>) obj);
            }

            public void handleOneKeyLoginSuccess(ResultBean<AccountPsdLoginBean> result) {
                // The authentication page is closed before the account is saved. Only the success
                // path closes it, so on failure the page stays open.
                authHelper.quitLoginPage();
                LoginUtils.saveLoginAccount(context, result.getData().getMobile(), 9, result.getData());
            }

            public void reportOneKeyLoginFailure(ResultBean<AccountPsdLoginBean> result) {
                if (result == null) {
                    return;
                }
                LoginUtils.handleLoginFailure(context, result.getCode(), result.getMsg());
            }
        });
    }

    public static void requestQqLogin(final Activity activity, final String qqNickName, String... params) {
        // Only params[0] is read, so at least one argument is required; an empty varargs call
        // throws ArrayIndexOutOfBoundsException.
        QqLoginBean.QqAccountParamsBean qqAccountParams = new QqLoginBean.QqAccountParamsBean(params[0]);
        QqLoginBean qqLoginBean = new QqLoginBean(qqAccountParams);
        ApiClient.getInstance().postSigned(activity, ApiPaths.LOGIN_QQ_PATH, new Gson().toJson(qqLoginBean), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFinish(Object obj) throws JSONException {
                handleQqLoginSuccess((ResultBean<AccountPsdLoginBean>) obj);
            }

            @Override
            public void onFailure(Object obj) throws JSONException {
                reportQqLoginFailure((ResultBean<AccountPsdLoginBean>) obj);
            }

            public void handleQqLoginSuccess(ResultBean<AccountPsdLoginBean> result) {
                // The QQ nickname from the caller becomes the saved account name, with login type
                // 7.
                LoginUtils.saveLoginAccount(activity, qqNickName, 7, result.getData());
            }

            public void reportQqLoginFailure(ResultBean<AccountPsdLoginBean> result) {
                if (result == null) {
                    return;
                }
                LoginUtils.handleLoginFailure(activity, result.getCode(), result.getMsg());
            }
        });
    }

    /**
     * Starts the WeChat login chain by exchanging an authorization code for an access token. An
     * empty code or a null activity stops the chain here with no callback.
     */
    public static void requestWechatToken(final Activity activity, String code, String urlTemplate) {
        if (TextUtils.isEmpty(code) || null == activity) {
            return;
        }
        // The app id is appended directly, so urlTemplate must end where the app id value belongs.
        // The code and the grant_type parameter follow.
        final String url = urlTemplate + AppConfig.wechatAppId + "&secret=" + AppConfig.wechatAppSecret + "&code=" + code + "&grant_type=authorization_code";
        // the secret and the auth code are left out of the log
        LogUtils.i("EDF", "wechat_url" + urlTemplate + AppConfig.wechatAppId);
        // This is a plain GET, because WeChat's own endpoint is called here and not the SDK
        // server.
        ApiClient.getInstance().getRequest(activity, url, new GsonCallback<WeChatAccountBean>() {
            @Override
            public void onFinish(Object obj) throws JSONException {
                handleWechatTokenSuccess((WeChatAccountBean) obj);
            }

            @Override
            public void onFailure(Object obj) throws JSONException {
                reportWechatTokenFailure((WeChatAccountBean) obj);
            }

            public void handleWechatTokenSuccess(WeChatAccountBean result) {
                LogUtils.d("wechatResult=" + result);
                if (result == null) {
                    return;
                }
                try {
                    String token = result.getAccess_token();
                    // An empty access token is reported to the game's login callback with code -1,
                    // because no user-info request can be made without it.
                    if (TextUtils.isEmpty(token)) {
                        LoginManager.getInstance().getLoginCallBack().onFailure(-1, "登录异常");
                        return;
                    }
                    // With token "T" and openid "O" this gives wechatUserInfoUrl + "T&openid=O".
                    String userInfoUrl = wechatUserInfoUrl + token + "&openid=" + result.getOpenid();
                    // 请求微信个人账号信息
                    requestWechatUserInfo(activity, userInfoUrl, result);
                } catch (Exception e) {
                    // Exceptions here are only logged, and the game's login callback is not told.
                    LogUtils.d(e);
                    e.printStackTrace();
                }
            }

            public void reportWechatTokenFailure(WeChatAccountBean result) {
                // A failed token request is only logged, so the game's login callback gets no
                // result on this path.
                LogUtils.d("weChatLoginGetToken=" + result);
            }
        });
    }

    /**
     * The second step of the WeChat chain. It fetches the user's nickname, then passes it with the
     * token bean to requestWechatLogin.
     */
    public static void requestWechatUserInfo(final Activity activity, String userInfoUrl, final WeChatAccountBean weChatAccountBean) {
        // the access token is masked in the log
        LogUtils.d("weChatInfoUrl=" + (userInfoUrl == null ? null : userInfoUrl.replaceAll("access_token=[^&]*", "access_token=***")));
        // Another plain GET to WeChat, so the response is the bare user-info bean and not a
        // ResultBean.
        ApiClient.getInstance().getRequest(activity, userInfoUrl, new GsonCallback<WeChatUserInfoBean>() {
            @Override
            public void onFinish(Object obj) throws JSONException {
                handleWechatUserInfoSuccess((WeChatUserInfoBean) obj);
            }

            @Override
            public void onFailure(Object obj) throws JSONException {
                reportWechatUserInfoFailure((WeChatUserInfoBean) obj);
            }

            public void handleWechatUserInfoSuccess(WeChatUserInfoBean result) {
                LogUtils.d("weChatInfo=" + result);
                if (result == null) {
                    return;
                }
                // The original token bean is passed on because it carries the openid and unionid
                // that the SDK server needs.
                requestWechatLogin(activity, result.getNickname(), weChatAccountBean);
            }

            public void reportWechatUserInfoFailure(WeChatUserInfoBean result) {
                // A failed user-info request is only logged, and the chain stops without telling
                // the game.
                LogUtils.d("获取用户昵称失败=" + result);
            }
        });
    }

    /**
     * The last step of the WeChat chain. A null bean does nothing at all.
     */
    public static void requestWechatLogin(final Activity activity, final String nickName, WeChatAccountBean result) {
        if (result != null) {
            final String openId = result.getOpenid();
            final String unionId = result.getUnionid();
            LogUtils.d("openId=" + openId);
            // An empty openid stops the login, but the unionid is sent even when it is empty or
            // null.
            if (TextUtils.isEmpty(openId)) {
                return;
            }
            WeChatLoginBean.WechatAccountParamsBean wechatParams = new WeChatLoginBean.WechatAccountParamsBean(openId, unionId);
            final WeChatLoginBean wechatLoginBean = new WeChatLoginBean(wechatParams);

            // The same postSignedOptional path with true is used here as in the one-key login.
            ApiClient.getInstance().postSignedOptional(activity, ApiPaths.LOGIN_WECHAT_PATH, new Gson().toJson(wechatLoginBean), true, new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
                @Override
                public void onFinish(Object obj) throws JSONException {
                    handleWechatLoginSuccess((ResultBean<AccountPsdLoginBean>) obj);
                }

                @Override
                public void onFailure(Object obj) throws JSONException {
                    reportWechatLoginFailure((ResultBean<AccountPsdLoginBean>) obj);
                }

                public void handleWechatLoginSuccess(final ResultBean<AccountPsdLoginBean> result) {
                    // The WeChat nickname becomes the saved account name, with login type 6.
                    LoginUtils.saveLoginAccount(activity, nickName, 6, result.getData());
                }

                public void reportWechatLoginFailure(ResultBean<AccountPsdLoginBean> result) {
                    if (result == null) {
                        return;
                    }
                    LoginUtils.handleLoginFailure(activity, result.getCode(), result.getMsg());
                }
            });
        }
    }

    /**
     * Sends an SMS verification code using a bean the caller prepared. On success the caller's own
     * requestCode is echoed to the callback, so one callback can tell which send finished.
     */
    public static void requestSendVerifyCode(final Context context, SendVerifyCode sendVerifyCode, final int requestCode, final CheckCodeView.ResultCallback callback) {
        ApiClient.getInstance().postSigned(context, ApiPaths.SEND_VERIFY_CODE_PATH, new Gson().toJson(sendVerifyCode), new GsonCallback<ResultBean<Void>>() {
            @Override
            public void onFinish(Object obj) throws JSONException {
                handleSendCodeSuccess((ResultBean<Void>) obj);
            }

            @Override
            public void onFailure(Object obj) throws JSONException {
                showSendCodeError((ResultBean<Void>) obj);
            }

            public void handleSendCodeSuccess(ResultBean<Void> result) throws JSONException {
                if (null != callback) {
                    callback.onResult(requestCode);
                }
            }

            public void showSendCodeError(ResultBean<Void> result) {
                if (result == null) {
                    return;
                }
                // Errors are shown as tips titled with the api_server_error string resource, not
                // through the login failure handler. No result is sent to the callback on failure.
                ErrorTipsUtils.showErrorTips(context, GetResUtils.getString(context, "api_server_error"), result.getCode(), result.getMsg());
            }
        });
    }

    /**
     * Binds a phone number to the current account. On success it runs the notification sequence
     * described on the success handler.
     */
    public static void requestBindPhone(final Context context, final String mobile, final String smsCode, final CheckCodeView.ResultCallback callback) {
        BindPhoneCodeBean.MobileAccountParamsBean mobileParams = new BindPhoneCodeBean.MobileAccountParamsBean(mobile, smsCode);
        BindPhoneCodeBean bindPhoneBean = new BindPhoneCodeBean(mobileParams);
        ApiClient.getInstance().postSigned(context, ApiPaths.BIND_MOBILE_PATH, new Gson().toJson(bindPhoneBean), new GsonCallback<ResultBean<Object>>() {
            @Override
            public void onFinish(Object obj) throws JSONException {
                handleBindPhoneSuccess((ResultBean<Object>) obj);
            }

            @Override
            public void onFailure(Object obj) throws JSONException {
                reportBindPhoneFailure((ResultBean<Object>) obj);
            }

            // The order on success is: keep the number in the session, convert the visitor
            // record, notify the pending callback, pass the number to the bind callback, set the
            // web status to "1", close the login views, then return 1 to the caller. The visitor
            // record is converted before the callbacks, and that step clears the visitor flag.
            public void handleBindPhoneSuccess(ResultBean<Object> response) throws JSONException {
                AppConfig.boundMobile = mobile;
                if (AppConfig.isVisitorLogin) {
                    // Conversion only runs during a visitor session, so an ordinary account keeps
                    // its stored login type.
                    convertVisitorAccount(context, mobile);
                }
                if (LoginManager.getInstance().getPendingCallBack() != null) {
                    LoginManager.getInstance().getPendingCallBack().onComplete();
                }
                if (null != LoginManager.getInstance().getBindPhoneCallBack()) {
                    BindPhoneResult phoneResult = new BindPhoneResult();
                    phoneResult.setBindPhone(true);
                    phoneResult.setBindPhoneNumber(mobile);
                    LoginManager.getInstance().getBindPhoneCallBack().onSuccess(phoneResult);
                }
                LoginUtils.notifyWebStatus("1");
                LoginViewManager.getInstance().clearAndClose();
                if (null != callback) {
                    callback.onResult(1);
                }
            }

            public void reportBindPhoneFailure(ResultBean<Object> response) throws JSONException {
                if (response == null) {
                    return;
                }
                ErrorTipsUtils.showErrorTips(context, GetResUtils.getString(context, "api_server_error"), response.getCode(), response.getMsg());
                // As in the phone login, callback gets 0 unless the body has code 200 and non-null
                // data.
                if (response.getCode() != 200 || response.getData() == null) {
                    if (null != callback) {
                        callback.onResult(0);
                    }
                }
            }
        });
    }

    // Turns the stored visitor account (type 8) into a phone account (type 1)
    private static void convertVisitorAccount(Context context, String mobile) {
        try {
            // Only the first type 8 record is converted, and the loop stops there. Its name
            // becomes the mobile number, while userId, token, privacy flag and last login time are
            // written back unchanged.
            ArrayList<DBHelper.SdkAccount> list = AccountHelper.getDbAccountsList(context);
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).loginType == 8) {
                        DBHelper.SdkAccount sdkAccount = list.get(i);
                        int loginType = 1;
                        sdkAccount.loginType = loginType;
                        AccountHelper.updateAccount(context, mobile, sdkAccount.userId, sdkAccount.userToken, loginType, sdkAccount.isAgreementPrivacy, sdkAccount.lastLoginTime);
                        // The visitor flag is cleared only when a type 8 record is found. With no
                        // such record the flag stays true.
                        AppConfig.isVisitorLogin = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reading or updating the accounts also clears the flag, so the
            // session no longer counts as a visitor session even though the record was not
            // converted.
            AppConfig.isVisitorLogin = false;
            e.printStackTrace();
        }
    }

    /**
     * Reports the user's privacy consent state to the server. Both outcomes are only logged, and
     * nothing is stored locally or sent to a callback.
     */
    public static void reportAgreePrivacy(Activity activity, int state) {
        if (activity == null) {
            LogUtils.e("updateAgreePrivacy activity is null");
            return;
        }
        UpdateAgreePrivacyBean bean = new UpdateAgreePrivacyBean();
        bean.setAgreeAgreement(state);
        ApiClient.getInstance().postSigned(activity, ApiPaths.SAVE_AGREEMENT_PATH, new Gson().toJson(bean), new GsonCallback<ResultBean<Void>>() {
            @Override
            public void onFinish(Object bodyData) throws JSONException {
                logAgreePrivacySuccess((ResultBean<Void>) bodyData);
            }

            @Override
            public void onFailure(Object bodyData) throws JSONException {
                logAgreePrivacyFailure((ResultBean<Void>) bodyData);
            }

            public void logAgreePrivacySuccess(ResultBean<Void> result) {
                if (result != null) {
                    LogUtils.i("隐私协议同意上报成功，状态码：" + result.getCode() + " msg=" + result.getMsg());
                }
            }

            public void logAgreePrivacyFailure(ResultBean<Void> result) {
                if (result != null) {
                    LogUtils.i("隐私协议同意上报失败，状态码：" + result.getCode() + " msg=" + result.getMsg());
                }
            }
        });
    }

    /**
     * Fetches the privacy prompt text and delivers it through callback. A null activity returns
     * before any request is made and without calling callback.
     */
    public static void requestPrivacyText(Activity activity, final IGameCallBack<GetPrivacyTextBean> callback) {
        if (activity == null) {
            LogUtils.e("getPrivacyText activity is null");
            return;
        }
        GetTipsPrivacyBean bean = new GetTipsPrivacyBean();

        // 配置公共请求参数
        CommonBean common = new CommonBean("", activity.getPackageName(), "", "", null, false, "", "");
        bean.setCommon(common);
        ApiClient.getInstance().postSigned(activity, ApiPaths.GET_TIPS_AGREEMENT_PATH, new Gson().toJson(bean), new GsonCallback<ResultBean<GetPrivacyTextBean>>() {
            @Override
            public void onFinish(Object bodyData) throws JSONException {
                handlePrivacyTextSuccess((ResultBean<GetPrivacyTextBean>) bodyData);
            }

            @Override
            public void onFailure(Object bodyData) throws JSONException {
                reportPrivacyTextFailure((ResultBean<GetPrivacyTextBean>) bodyData);
            }

            public void handlePrivacyTextSuccess(ResultBean<GetPrivacyTextBean> result) {
                LogUtils.d("获取文本信息成功");
                // A null success body means callback is never called, so a caller waiting for a
                // result gets none.
                if (result != null) {
                    callback.onSuccess(result.getData());
                }
            }

            public void reportPrivacyTextFailure(ResultBean<GetPrivacyTextBean> result) {
                if (result != null) {
                    LogUtils.e("获取文本信息失败，状态码：" + result.getCode() + " msg=" + result.getMsg());
                }
                // Failure always calls callback with code -1, even when the body is null.
                callback.onFailure(-1, "接口获取文本信息失败");
            }
        });
    }

    /**
     * Uploads the game role's details. Role id, role level and server id must be non-null, because
     * equals is called on each of them.
     */
    public static void reportRoleInfo(Activity activity, UserExtraData gameRoleInfo, final IGameCallBack<Object> callback) {
        //判断上传参数是否正确
        if (gameRoleInfo.getRoleId().equals("0") || gameRoleInfo.getRoleId().equals("-1")) {//参数异常
            return;
        }
        if (gameRoleInfo.getRoleLevel().equals("0") || gameRoleInfo.getRoleLevel().equals("-1")) {//参数异常
            return;
        }
        if (gameRoleInfo.getServerId().equals("0") || gameRoleInfo.getServerId().equals("-1")) {//参数异常
            return;
        }
        UserExtraBean bean = new UserExtraBean();
        // Eight fields are copied one by one from the game's data into the request bean.
        bean.setType(gameRoleInfo.getType());
        bean.setPower(gameRoleInfo.getPower());
        bean.setRoleId(gameRoleInfo.getRoleId());
        bean.setRoleLevel(gameRoleInfo.getRoleLevel());
        bean.setRoleName(gameRoleInfo.getRoleName());
        bean.setServerId(gameRoleInfo.getServerId());
        bean.setServerName(gameRoleInfo.getServerName());
        bean.setVip(gameRoleInfo.getVip());
        ApiClient.getInstance().postSigned(activity, ApiPaths.GAME_ROLE_PATH, new Gson().toJson(bean), new GsonCallback<ResultBean<Object>>() {
            @Override
            public void onFinish(Object bodyData) throws JSONException {
                handleRoleInfoSuccess((ResultBean<Object>) bodyData);
            }

            @Override
            public void onFailure(Object bodyData) throws JSONException {
                reportRoleInfoFailure((ResultBean<Object>) bodyData);
            }

            public void handleRoleInfoSuccess(ResultBean<Object> result) {
                LogUtils.d("获取文本信息成功");
                if (result != null) {
                    // On success the server's data is passed through as-is; it may be null if the
                    // body has none.
                    callback.onSuccess(result.getData());
                }
            }

            public void reportRoleInfoFailure(ResultBean<Object> result) {
                if (result != null) {
                    LogUtils.e("获取文本信息失败，状态码：" + result.getCode() + " msg=" + result.getMsg());
                }
                // Failure always reports code -1 to callback, whether or not a body arrived.
                callback.onFailure(-1, "接口获取文本信息失败");
            }
        });
    }

    /**
     * Reports the scan-code login state for a PC session identified by uuid.
     */
    public static void reportQrCodeState(Activity activity, String state, String uuid, final IGameCallBack<String> callback) {
        if (activity == null) {
            LogUtils.e("updateQrCodeState activity is null");
            return;
        }
        PCScanCodeBean codeBean = new PCScanCodeBean();
        codeBean.setPcScanCodeLoginStatus(state);
        codeBean.setUuid(uuid);
        ApiClient.getInstance().postSigned(activity, ApiPaths.SCAN_CODE_LOGIN_PATH, new Gson().toJson(codeBean), new GsonCallback<ResultBean<Void>>() {
            @Override
            public void onFinish(Object bodyData) throws JSONException {
                handleQrCodeStateSuccess((ResultBean<Void>) bodyData);
            }

            @Override
            public void onFailure(Object bodyData) throws JSONException {
                reportQrCodeStateFailure((ResultBean<Void>) bodyData);
            }

            public void handleQrCodeStateSuccess(ResultBean<Void> result) {
                if (result != null) {
                    LogUtils.d("扫码成功上报");
                    // Success returns a fixed message and not server data, and only when the body
                    // is non-null.
                    callback.onSuccess("上报成功");
                }
            }

            public void reportQrCodeStateFailure(ResultBean<Void> result) {
                if (result != null) {
                    LogUtils.d("扫码上报失败:" + result.getMsg());
                }
                // callback.onFailure runs even for a null body, so a caller always hears about a
                // failure.
                callback.onFailure(-1, "扫码上报失败");
            }
        });
    }

    /**
     * Reports the scan-code payment state for a PC session. It uses the same state and uuid
     * pattern as reportQrCodeState, plus an optional order id.
     */
    public static void reportQrCodePayState(Activity activity, String state, String uuid, String orderId, final IGameCallBack<String> callback) {
        if (activity == null) {
            LogUtils.e("updateQrCodePayState activity is null");
            return;
        }
        PCScanCodePayBean codePayBean = new PCScanCodePayBean();
        codePayBean.setPcScanCodePayParamStatus(state);
        codePayBean.setUuid(uuid);
        // An empty or null orderId is left out of the bean, so the request is then keyed by uuid
        // alone.
        if (!TextUtils.isEmpty(orderId)) {
            codePayBean.setOrderId(orderId);
        }
        // Like the one-key and WeChat logins, this request goes through postSignedOptional with
        // true.
        ApiClient.getInstance().postSignedOptional(activity, ApiPaths.PC_PRE_ORDER_PATH, new Gson().toJson(codePayBean), true, new GsonCallback<ResultBean<Void>>() {
            @Override
            public void onFinish(Object bodyData) throws JSONException {
                handleQrCodePayStateSuccess((ResultBean<Void>) bodyData);
            }

            @Override
            public void onFailure(Object bodyData) throws JSONException {
                reportQrCodePayStateFailure((ResultBean<Void>) bodyData);
            }

            public void handleQrCodePayStateSuccess(ResultBean<Void> result) {
                if (result != null) {
                    LogUtils.d("扫码支付成功上报");
                    callback.onSuccess("支付上报成功");
                }
            }

            public void reportQrCodePayStateFailure(ResultBean<Void> result) {
                if (result != null) {
                    LogUtils.d("扫码支付上报失败:" + result.getMsg());
                }
                callback.onFailure(-1, "扫码支付上报失败");
            }
        });
    }

    //激活上报
    public static void reportActivation(Activity activity) {
        if (activity == null) {
            LogUtils.e("activationReport activity  is null");
            return;
        }
        // The stored flag decides whether activation has already been reported. A missing value
        // reads as false, so activation is reported on first launch.
        boolean activationReported = SharedPreferencesUtils.getBooleanValueFormXML(activity, "EDF_AGREEMENT_FILE", "EDF_FIRST_START_APP");
        if (activationReported) {
            LogUtils.d("不是首次启动，无需上报激活");
            return;
        }
        // The body is the same init bean that SdkInitializer builds, so activation sends the same
        // device and app fields.
        ApiClient.getInstance().postSigned(activity, ApiPaths.ACTIVATION_REPORT_PATH, new Gson().toJson(SdkInitializer.buildInitBean(activity)), new GsonCallback<ResultBean<SdkInitReposeBean>>() {
            @Override
            public void onFinish(Object bodyData) throws JSONException {
                handleActivationSuccess((ResultBean<SdkInitReposeBean>) bodyData);
            }

            @Override
            public void onFailure(Object bodyData) throws JSONException {
                reportActivationFailure((ResultBean<SdkInitReposeBean>) bodyData);
            }

            public void handleActivationSuccess(ResultBean<SdkInitReposeBean> result) {
                LogUtils.d("激活上报成功");
                // The flag is saved only on success, so after a failed report the next call sends
                // the activation again.
                SharedPreferencesUtils.saveValueToXML(activity, "EDF_AGREEMENT_FILE", "EDF_FIRST_START_APP", true);
            }

            public void reportActivationFailure(ResultBean<SdkInitReposeBean> result) {
                if (result != null) {
                    // Failure is only logged, and no flag is written, which leaves the report open
                    // for another try.
                    LogUtils.d("激活上报失败:" + result.getMsg());
                }
            }
        });
    }
}
