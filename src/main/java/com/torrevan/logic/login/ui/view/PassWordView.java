/*
 * Shows the account-and-password login form from an inflated layout, optionally prefilled with
 * accountName from the construction params. Taps on its views drive a password visibility toggle
 * and a login submit, which reads and validates trimmed input before calling LoginRequests. Other
 * taps open the forgotten-password web page or switch to the register view.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PassWordView extends LinearLayout implements View.OnClickListener {

    private EditText accountInput,passwordInput;
    private Button loginButton;
    private TextView registerText,forgetText;
    private ImageView visibleToggle;
    private String accountName;
    private boolean passwordVisible = false;

    public PassWordView(Context context, JSONObject params) {
        super(context);
        int layoutId = GetResUtils.getLayoutId(context, "edf_login_password_view");
        View rootView = LayoutInflater.from(context).inflate(layoutId, null, false);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Must run before bindViews, which copies accountName into the account field.
        readAccountName(params);
        bindViews(rootView, context);
        addView(rootView, layoutParams);
    }

    private void readAccountName(JSONObject params) {
        try {
            // Null or empty params leave accountName null. A missing key makes getString throw;
            // that is printed and also leaves it null.
            if (params != null && params.length() > 0) {
                this.accountName = params.getString("accountName");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View rootView, Context context) {
        try {
            accountInput = rootView.findViewById(GetResUtils.getId(context, "account_psd_input"));
            if (!TextUtils.isEmpty(accountName)) {
                accountInput.setText(accountName);
            }
            passwordInput = rootView.findViewById(GetResUtils.getId(context, "account_input_psd"));
            // Reads the layout's hints, so both inputs must define one or this throws into the
            // catch below.
            LoginUtils.setSmallHint(accountInput, accountInput.getHint().toString());
            LoginUtils.setSmallHint(passwordInput, passwordInput.getHint().toString());
            visibleToggle = rootView.findViewById(GetResUtils.getId(context, "account_psd_visible"));
            loginButton= rootView.findViewById(GetResUtils.getId(context, "account_psd_login"));
            registerText = rootView.findViewById(GetResUtils.getId(context, "account_go_register"));
            forgetText = rootView.findViewById(GetResUtils.getId(context, "account_go_forget_psd"));

            loginButton.setOnClickListener(this);
            registerText.setOnClickListener(this);
            forgetText.setOnClickListener(this);
            visibleToggle.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == visibleToggle) {
            // The utility gets the state from before the tap, and the flag flips only afterwards,
            // so the two stay in step.
            LoginUtils.togglePasswordVisibility(getContext(), passwordVisible, passwordInput, visibleToggle, 0);
            passwordVisible = !passwordVisible;
        }else if (v == loginButton) {
            submitLogin();
        }
        // This is a separate if chain, but v matches at most one view, so only one branch across
        // both chains runs.
        if (v == forgetText) {
            CommonUtils.doPointClickData(getContext(), "EV-CK-LGPW-05", null, String.valueOf(AppConfig.appId));
            LoginViewManager.getInstance().openWebPage(AppConfig.retrievePasswordUrl);
        }else if (v == registerText) {
            CommonUtils.doPointClickData(getContext(), "EV-CK-LGPW-04", null, String.valueOf(AppConfig.appId));
            try {
                LoginViewManager.getInstance().showLoginView(12, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void submitLogin(){
        // Nothing happens when LoginUtils.isNotFastClick refuses the tap, and no input is read.
        if (!LoginUtils.isNotFastClick()) {
            return;
        }
        // Both values are trimmed before validation.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // A failed validation returns here, so the click event below is recorded only for input
        // that passes.
        if (!LoginUtils.checkLoginInput(getContext(), account, password, false, false, null)) {
            return;
        }
        CommonUtils.doPointClickData(getContext(), "EV-CK-LGPW-03", null, String.valueOf(AppConfig.appId));
        LoginRequests.requestAccountLogin(getContext(), account, password);
    }
}
