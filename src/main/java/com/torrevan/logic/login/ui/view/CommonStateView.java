/*
 * Result page for a registration or an error state. The data gives "type", "account" and "psd":
 * type "register" shows the success layout and "state" shows the error layout. The go-login button
 * sends an account login with the stored account and password. When the data is null or empty,
 * nothing is inflated and the view stays blank.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import org.json.JSONObject;

public class CommonStateView extends LinearLayout implements View.OnClickListener {

    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_STATE = "state";

    LinearLayout successLayout;
    LinearLayout errorLayout;
    Button goLoginButton;

    String type;
    String account;
    String password;

    public CommonStateView(Context context, JSONObject data) {
        super(context);
        // A true result means there is no data, so the view stays empty and goLoginButton stays
        // null.
        if (parseArguments(data)) return;
        View view = LayoutInflater.from(context).inflate(GetResUtils.getLayoutId(context, "edf_common_state"), null, false);
        initViews(context, view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void initViews(Context context, View view) {
        initSuccessLayout(context, view);
        initErrorLayout(context, view);
        // Any other type leaves both layouts as the layout file sets them.
        if (TYPE_REGISTER.equals(type)) {
            successLayout.setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);
        } else if (TYPE_STATE.equals(type)) {
            successLayout.setVisibility(GONE);
            errorLayout.setVisibility(VISIBLE);
        }
        goLoginButton = view.findViewById(GetResUtils.getId(context, "edf_state_regist_success_goLogin"));
        goLoginButton.setOnClickListener(this);
    }

    private boolean parseArguments(JSONObject data) {
        if (null == data || data.length() <= 0) {
            return true;
        }
        // A missing key throws, and the fields after it stay null; for example, without "account"
        // the password is not read either.
        try {
            type = data.getString("type");
            account = data.getString("account");
            password = data.getString("psd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initErrorLayout(Context context, View view) {
        errorLayout = view.findViewById(GetResUtils.getId(context, "edf_state_error"));
    }

    private void initSuccessLayout(Context context, View view) {
        successLayout = view.findViewById(GetResUtils.getId(context, "edf_state_regist_success"));
    }

    @Override
    public void onClick(View v) {
        if (goLoginButton == v) {// 向服务端发送登录请求
            CommonUtils.doPointClickData(getContext(), "EV-CK-RGRS-01", null, String.valueOf(AppConfig.appId));
            // Sends the stored values as they are; fields that were missing are passed as null.
            LoginRequests.requestAccountLogin(getContext(), account, password);
        }
    }
}
