/*
 * A lazily made singleton that holds the QqSignIn of the latest login. Each login makes a new
 * QqSignIn and replaces the previous one. onActivityResult hands results to whichever one is
 * current, so results that arrive before any login are dropped.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Activity;
import android.content.Intent;

import com.torrevan.baselib.utils.ErrorCode;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.util.LoginRequests;

import qqsignin.QqSignIn;

/**
 * QQ login: starts QQ sign-in (AppConfig.qqAppId) and takes its answer, which comes back through
 * the activity results the login screens forward here; a signed-in account logs in to the server.
 */
public class LoginResultDispatcher {
    private static LoginResultDispatcher instance;
    private QqSignIn qq;

    public static synchronized LoginResultDispatcher getInstance() {
        if (instance == null) {
            instance = new LoginResultDispatcher();
        }
        return instance;
    }

    public void login(final Activity activity) {
        // A fresh instance on every login, so results from an earlier sign-in are not routed to
        // it.
        qq = new QqSignIn(AppConfig.qqAppId);
        // The listener keeps the activity, so both the server login and the error tips use the
        // screen that started sign-in.
        qq.login(activity, new QqSignIn.Listener() {
            @Override
            public void onComplete(String openId, String nickname) {
                // Note the argument order: nickname comes before openId here, the reverse of the
                // listener's order.
                LoginRequests.requestQqLogin(activity, nickname, openId);
            }

            @Override
            public void onError(String message) {
                // QQ's message is not shown; the user sees only the fixed tip texts and the error
                // code.
                ErrorTipsUtils.showErrorTips(activity, GetResUtils.getString(activity, "third_party_custom_error"), ErrorCode.THIRD_PARTY_CUSTOM_ERROR,
                        GetResUtils.getString(activity, "login_third_party_failure"));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (qq != null) {
            qq.handleResult(requestCode, resultCode, data);
        }
    }
}
