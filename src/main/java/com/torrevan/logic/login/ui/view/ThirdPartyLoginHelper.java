/*
 * Starts a third-party login as a side effect of construction: "QQ" goes through
 * LoginResultDispatcher with the given activity, and "WECHAT" goes through LoginManager without
 * it. Any other type does nothing.
 */
package com.torrevan.logic.login.ui.view;

import android.app.Activity;

import com.torrevan.logic.login.thirdparty.LoginManager;
import com.torrevan.logic.login.thirdparty.LoginResultDispatcher;

import org.json.JSONObject;

public class ThirdPartyLoginHelper {
    public ThirdPartyLoginHelper(Activity containerActivity, String type, JSONObject data) {
        if ("QQ".equals(type)) {
            loginWithQq(containerActivity);
        } else if ("WECHAT".equals(type)) {
            loginWithWechat(containerActivity);
        }
    }

    private void loginWithQq(Activity activity) {
        LoginResultDispatcher.getInstance().login(activity);
    }

    private void loginWithWechat(Activity activity) {
        LoginManager.getInstance().startLogin();
    }
}
