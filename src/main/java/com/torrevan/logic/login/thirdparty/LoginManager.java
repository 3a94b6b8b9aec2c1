/*
 * Keeps one IWXAPI, and the activity it was made with, in a lazily made singleton. init must run
 * before startLogin: it sets both fields, registers the app id, and hands on the intent that
 * started the container. Later intents go through handleIntent with the same handler. Calling init
 * again replaces the api and the activity.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Activity;
import android.content.Intent;

import com.torrevan.baselib.utils.ErrorCode;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.AppConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login: the login container registers the app with WeChat (AppConfig.wechatAppId) and
 * hands it WeChat's answers; startLogin sends the auth request, whose answer comes back to the
 * container as WeChat's entry activity.
 */
public class LoginManager {
    private static LoginManager instance;
    private IWXAPI api;
    private Activity activity;

    /**
     * Synchronized so two threads cannot each make an instance on first use.
     */
    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void init(Activity activity, Intent intent, IWXAPIEventHandler handler) {
        this.activity = activity;
        // The third argument asks the WeChat SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(activity, AppConfig.wechatAppId, true);
        api.registerApp(AppConfig.wechatAppId);
        handleIntent(intent, handler);
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Before init, or with no intent, nothing is handled and the handler is never called.
        if (api != null && intent != null) {
            api.handleIntent(intent, handler);
        }
    }

    /** A request WeChat does not take (not installed, not registered) shows the error tips. */
    public void startLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The current time in milliseconds, so each request carries a different state value.
        req.state = String.valueOf(System.currentTimeMillis());
        // The tips need an activity, so before init the failure is silent. When api is null, the
        // request is never sent.
        if ((api == null || !api.sendReq(req)) && activity != null) {
            ErrorTipsUtils.showErrorTips(activity, GetResUtils.getString(activity, "third_party_sdk_error"), ErrorCode.THIRD_PARTY_SDK_ERROR,
                    GetResUtils.getString(activity, "login_wechat_fail"));
        }
    }
}
