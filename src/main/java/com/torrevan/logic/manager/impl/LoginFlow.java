/*
 * Wraps the game's login callback so a successful login passes the privacy agreement, optional
 * phone binding and the anti-addiction check before the game sees it. LoginManager.login builds
 * one per attempt and keeps it as its login callback. Each step calls the next only once its
 * dialog, screen or callback reports back. The steps read static AppConfig switches that
 * SdkInitializer sets at init, and failures go straight to the wrapped callback.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.dialogs.ExitDialog;
import com.torrevan.logic.login.ui.dialogs.PrivacyAgreementDialog;
import com.torrevan.logic.login.ui.view.FloatBallManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.pay.PayRequestHelper;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.Constant;

/**
 * 登录流程处理
 */
public class LoginFlow implements IGameCallBack<LoginResult> {

    private Activity activity;
    private IGameCallBack<LoginResult> callBack;

    public LoginFlow(Activity activity, IGameCallBack<LoginResult> callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void handleResult(LoginResult result) {
        // A null result, activity or callback drops the result, so the game's callback is not
        // called for it.
        if (result == null || activity == null || callBack == null) return;
        checkLoginFlow(result, callBack);
    }

    @Override
    public void onSuccess(LoginResult result) {
        handleResult(result);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        if (callBack == null) return;
        callBack.onFailure(errorCode, errorMsg);
    }

    private void checkLoginFlow(final LoginResult result,
                                final IGameCallBack<LoginResult> callBack) {
        // SdkInitializer sets this when the forced agreement was accepted during init. The
        // acceptance is reported once here and the flag is cleared, so later logins go through
        // showAuthDialog.
        if (AppConfig.agreementPending) {
            LoginRequests.reportAgreePrivacy(activity, 1);
            AppConfig.agreementPending = false;
            checkBindMobile(result, callBack);
            return;
        }

        // With forceAgreementAlert off, the callback runs at once with true, which still reports
        // agreement and moves on to binding.
        showAuthDialog(result.userId, AppConfig.forceAgreementAlert,
                new PrivacyAgreementDialog.AgreementCallBack() {
                    @Override
                    public void onResult(boolean isAgree) {
                        if (isAgree) {
                            LoginRequests.reportAgreePrivacy(activity, 1);
                            checkBindMobile(result, callBack);
                        } else {
                            // Refusing ends the chain: an exit dialog is shown and the game's
                            // callback gets neither success nor failure.
                            if (activity != null) {
                                new ExitDialog(activity).show();
                            }
                        }
                    }
                });
    }

    private void showAuthDialog(long userId, boolean needAgreement,
                                PrivacyAgreementDialog.AgreementCallBack callBack) {
        // The dialog shows only when agreement is required, has not already been given through a
        // dialog, and an activity can host it; otherwise agreement is assumed.
        if (needAgreement && !AppConfig.privacyAgreedByDialog && activity != null) {
            new PrivacyAgreementDialog(activity, userId, callBack).show();
        } else {
            callBack.onResult(true);
        }
    }

    private void checkBindMobile(final LoginResult result,
                                 final IGameCallBack<LoginResult> callBack) {
        if (activity == null) return;
        if (!AppConfig.showBindMobile) {
            startAntiAddiction(activity, result, callBack);
            return;
        }

        String mobile = result.getMobile();
        if (!AppConfig.showBindMobile || !TextUtils.isEmpty(mobile)) {
            startAntiAddiction(activity, result, callBack);
            return;
        }

        // Binding runs in another activity, so the rest of the chain is parked on the LoginManager
        // singleton. It resumes only when the pending callback's onComplete is called, which also
        // clears it.
        LoginManager.getInstance().setPendingCallBack(new LoginManager.ActionCallBack() {
            @Override
            public void onComplete() {
                startAntiAddiction(activity, result, callBack);
                LoginManager.getInstance().clearPendingCallBack();
            }
        });
        LoginManager.getInstance().startBindPhone(activity);
    }

    private void startAntiAddiction(Context context, final LoginResult result,
                                    final IGameCallBack<LoginResult> callBack) {
        if (activity == null) return;

        // Runs on every login that reaches this step, even when the check below is off.
        if (AppConfig.token != null) {
            AntiAddictionManager.getInstance().updateUserToken(AppConfig.token);
        }
        PayRequestHelper.fetchAndReportAds(context);

        if (!Constant.NEEDLOGINAUTH) {
            callBack.onSuccess(result);
            return;
        }

        // Set before antiStart so it is in place for this login's states.
        AntiAddictionManager.getInstance().setAntiCallBack(
                new AntiAddictionManager.AntiCallBack() {
                    @Override
                    public void state(int code, String msg) {
                        // 200 completes the login. 201 to 204 and 206 log out and pass the code on
                        // as a failure. 205 logs out without telling the game callback. 207 clears
                        // anti-addiction and session state, turns auto login off and fails with
                        // 207, without the logout callback. 208 only logs out, and any other code
                        // fails with -1.
                        switch (code) {
                            case 200:
                                callBack.onSuccess(result);
                                break;
                            case 201:
                            case 203:
                            case 204:
                            case 206:
                                returnToLogin(activity);
                                callBack.onFailure(code, msg);
                                break;
                            case 202:
                                returnToLogin(activity);
                                callBack.onFailure(202, msg);
                                break;
                            case 205:
                                returnToLogin(activity);
                                break;
                            case 207:
                                AntiAddictionManager.getInstance().clear(activity);
                                AppConfig.autoLoginEnabled = false;
                                AppConfig.clearSession();
                                callBack.onFailure(207, msg);
                                break;
                            case 208:
                                LoginManager.getInstance().logout(activity);
                                break;
                            default:
                                callBack.onFailure(-1, msg);
                                break;
                        }
                    }
                });

        // antiStart and the float ball both need a token and the real-name config stored by
        // SdkInitializer; without either, neither runs.
        if (AppConfig.token != null && AppConfig.antiAddictionConfig != null) {
            AntiAddictionManager.getInstance().antiStart(activity,
                    AppConfig.token,
                    String.valueOf(result.userId),
                    new Gson().toJson(AppConfig.antiAddictionConfig),
                    AppConfig.serviceUrl,
                    AppConfig.gameConventionUrl,
                    AppConfig.childRuleUrl,
                    AppConfig.privacyAgreementUrl,
                    AppConfig.userAgreementUrl,
                    AppConfig.boundMobile,
                    AppConfig.showLogo);

            // The cast needs an Activity; every call here passes the activity field as the
            // context.
            FloatBallManager.getInstance((Activity) context).showBall();
        }
    }

    /**
     * Goes through the normal logout, so the game's logout callback, if one is set, receives state
     * 1.
     */
    private void returnToLogin(Activity activity) {
        LoginManager.getInstance().logout(activity);
    }
}
