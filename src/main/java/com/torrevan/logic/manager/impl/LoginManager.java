/*
 * A lazily created singleton that starts the login screens, performs logout and phone binding, and
 * holds the callbacks for them. login wraps the game's callback in a LoginFlow and checks that
 * init succeeded and the network is up. It then either offers the saved account in an auto-login
 * dialog or opens LoginContainerActivity. The callback fields are shared state exposed through
 * getters, and each new call replaces the old value. Logout clears anti-addiction and session
 * state and reports to the callback set through setLogoutCallBack.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.bean.UserExtraData;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.dialogs.AutoLoginDialog;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.view.FloatBallManager;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;

import org.json.JSONObject;

/**
 * 登录管理类
 */
public class LoginManager {

    /**
     * volatile lets the double-checked lock in getInstance hand out only a fully built instance.
     */
    private static volatile LoginManager instance;

    private Activity currentActivity;
    private IGameCallBack<LoginResult> loginCallBack;
    private IGameCallBack<BindPhoneResult> bindPhoneCallBack;
    private IGameCallBack<String> logoutCallBack;
    /**
     * Continuation set by LoginFlow while the binding screen is open; LoginFlow clears it after
     * use.
     */
    private ActionCallBack pendingCallBack;

    private LoginManager() {}

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void login(Activity activity, IGameCallBack<LoginResult> callBack) {
        // currentActivity stays until the next login.
        this.currentActivity = activity;
        // Installed before the checks below, so the last attempt's callback is replaced even when
        // this one stops early.
        this.loginCallBack = new LoginFlow(activity, callBack);

        // Until init succeeds, only the tips view and a toast appear and the callback hears
        // nothing.
        if (!SdkInitializer.sdkInitialized) {
            CaptchaLimitingManager.getInstance().showLimitingTipsView(activity, "", 2, true);
            ToastUtils.show(currentActivity,
                    currentActivity.getString(GetResUtils.getStringId(currentActivity,
                            "sdk_init_fail_tips")));
            return;
        }

        if (!AndroidSystemUtils.isNetworkConnected(currentActivity)) {
            ToastUtils.show(currentActivity,
                    currentActivity.getString(GetResUtils.getStringId(currentActivity,
                            "network_check_retry")));
            return;
        }

        LoginViewManager.getInstance().clearAndClose();

        // With auto login on, a saved account that has a token is offered in a dialog. No account,
        // or an empty token, opens the login screen with the type chosen at init.
        if (AppConfig.autoLoginEnabled) {
            AccountBean account = AccountHelper.initAccount(SdkInitializer.getContext());
            if (account == null) {
                startLoginActivity(SdkInitializer.loginType);
                return;
            }
            if (TextUtils.isEmpty(account.mUserToken)) {
                startLoginActivity(SdkInitializer.loginType);
                return;
            }

            AutoLoginDialog dialog = new AutoLoginDialog(currentActivity, account,
                    new AutoLoginDialog.ErrorCallback() {
                        @Override
                        public void onError(int failType, String msg) {
                            // Only fail type -1 falls back to the login screen; other types do
                            // nothing here.
                            if (-1 == failType) {
                                startLoginActivity(4);
                            }
                        }
                    });
            dialog.show();
        } else {
            // Logout clears autoLoginEnabled, so after a logout this path with type 4 is taken
            // until the flag is set again.
            startLoginActivity(4);
        }
    }

    public void logout(Activity activity) {
        if (activity == null) return;
        logoutWithState(activity, 1);
    }

    public void logoutWithState(final Activity activity, int state) {
        if (activity == null) return;

        UserExtraData extraData = EdfSDKManager.getInstance().getData();
        // The extra data is resubmitted with type 4 unless it already has that type, so a second
        // logout does not submit it again.
        if (extraData != null && extraData.getType() != 4) {
            extraData.setType(4);
            EdfSDKManager.getInstance().submitExtraData(activity, extraData);
        }

        // Any exception while clearing state or building the JSON is reported as a failure with -1
        // and the localized fail message.
        try {
            AntiAddictionManager.getInstance().clear(activity);
            AppConfig.autoLoginEnabled = false;
            AppConfig.clearSession();

            // Without a logout callback the session is still cleared, but the float ball stays and
            // the real-name query callback is kept.
            if (logoutCallBack != null) {
                JSONObject json = new JSONObject();
                String msg = GetResUtils.getString(activity, "login_logout_success");
                json.put("msg", msg);
                // For example, logout yields {"msg":<localized text>,"state":1}.
                json.put("state", state);
                logoutCallBack.onSuccess(json.toString());

                FloatBallManager.getInstance(activity).hideBall();
                AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();
            }
        } catch (Exception e) {
            if (logoutCallBack != null) {
                String failureMsg = GetResUtils.getString(activity, "login_logout_fail");
                logoutCallBack.onFailure(-1, failureMsg);
            }
        }
    }

    public void setLogoutCallBack(Context context, IGameCallBack<String> callBack) {
        logoutCallBack = callBack;
    }

    /**
     * The callback is stored before the checks, so each refusal below reaches it.
     */
    public void bindPhone(Activity activity, IGameCallBack<BindPhoneResult> callBack) {
        if (activity == null) return;
        bindPhoneCallBack = callBack;

        // Binding needs a token, no bound mobile and the feature switched on; each failed check
        // reports -1 with a message and stops.
        if (TextUtils.isEmpty(AppConfig.token)) {
            bindPhoneCallBack.onFailure(-1, "用户Token为空");
            return;
        }

        if (!TextUtils.isEmpty(AppConfig.boundMobile)) {
            bindPhoneCallBack.onFailure(-1, "账号已经绑定了手机号");
            return;
        }

        if (!AppConfig.showBindMobile) {
            bindPhoneCallBack.onFailure(-1, "绑定手机号功能未开启");
            return;
        }

        startBindPhone(activity);
    }

    /**
     * Opens the container with loginType 1 and a JSON extra holding type 14; errors are only
     * logged. LoginFlow calls this directly, which skips bindPhone's checks and leaves
     * bindPhoneCallBack as it was.
     */
    public void startBindPhone(Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", 14);
            Intent intent = new Intent(context, LoginContainerActivity.class);
            intent.putExtra("loginType", 1);
            intent.putExtra("bindPhone", json.toString());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startLoginActivity(int loginType) {
        // Uses the activity saved by the last login; before any login it does nothing.
        if (currentActivity == null) return;
        Intent intent = new Intent(currentActivity, LoginContainerActivity.class);
        intent.putExtra("loginType", loginType);
        currentActivity.startActivity(intent);
    }

    public IGameCallBack<LoginResult> getLoginCallBack() {
        return loginCallBack;
    }

    public IGameCallBack<BindPhoneResult> getBindPhoneCallBack() {
        return bindPhoneCallBack;
    }

    public void setPendingCallBack(ActionCallBack callBack) {
        this.pendingCallBack = callBack;
    }

    public ActionCallBack getPendingCallBack() {
        return pendingCallBack;
    }

    public void clearPendingCallBack() {
        this.pendingCallBack = null;
    }

    public interface ActionCallBack {
        void onComplete();
    }
}
