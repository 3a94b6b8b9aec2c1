/*
 * Registration form with account, password and confirmation fields, each password field having its
 * own visibility toggle. On confirm, all three trimmed inputs go to LoginUtils.checkLoginInput.
 * When accepted, an analytics event is logged and a register request is sent with its last flag
 * false, unlike QuickRegView.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import org.json.JSONObject;

public class RegisterView extends LinearLayout implements View.OnClickListener {
    private EditText passwordInput;
    private ImageView togglePasswordIcon;
    private Button confirmButton;
    private EditText accountInput;
    private EditText confirmPasswordInput;
    private ImageView toggleConfirmPasswordIcon;
    /**
     * Separate hidden states per field, so toggling one leaves the other unchanged.
     */
    private boolean isPasswordHidden = true;
    private boolean isConfirmPasswordHidden = true;


    public RegisterView(Context context, JSONObject resultData) {
        super(context);
        View view = LayoutInflater.from(context).inflate(GetResUtils.getLayoutId(context, "edf_login_sign_up_now"), null, false);
        initViews(view, context);
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Each field's layout hint is passed through LoginUtils.setSmallHint before the buttons are
     * wired.
     */
    private void initViews(View view, Context context) {
        if (context == null) {
            return;
        }
        accountInput = view.findViewById(GetResUtils.getId(context, "sign_up_account_input"));
        passwordInput = view.findViewById(GetResUtils.getId(context, "sign_up_password_input"));
        confirmPasswordInput = view.findViewById(GetResUtils.getId(context, "sign_up_confirm_psd_input"));
        LoginUtils.setSmallHint(accountInput, accountInput.getHint().toString());
        LoginUtils.setSmallHint(passwordInput, passwordInput.getHint().toString());
        LoginUtils.setSmallHint(confirmPasswordInput, confirmPasswordInput.getHint().toString());
        confirmButton = view.findViewById(GetResUtils.getId(context, "sign_up_confirm"));
        confirmButton.setOnClickListener(this);
        togglePasswordIcon = view.findViewById(GetResUtils.getId(context, "sign_up_psd_invisible"));
        toggleConfirmPasswordIcon = view.findViewById(GetResUtils.getId(context, "sign_up_confirm_psd_invisible"));
        togglePasswordIcon.setOnClickListener(this);
        toggleConfirmPasswordIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each toggle passes its field's current hidden state and then flips it, keeping field and
        // icon in step.
        if (v == togglePasswordIcon) {
            LoginUtils.togglePasswordVisibility(getContext(), isPasswordHidden, passwordInput, togglePasswordIcon, 1);
            isPasswordHidden = !isPasswordHidden;
        } else if (v == toggleConfirmPasswordIcon) {
            LoginUtils.togglePasswordVisibility(getContext(), isConfirmPasswordHidden, confirmPasswordInput, toggleConfirmPasswordIcon, 1);
            isConfirmPasswordHidden = !isConfirmPasswordHidden;
        } else {
            if (v == confirmButton) {
                submit();
            }
        }
    }

    /**
     * A too-fast repeat tap only shows a toast; input rejected by checkLoginInput returns here
     * without sending any request.
     */
    private void submit() {
        if (LoginUtils.isNotFastClick()){
            String accountStr = accountInput.getText().toString().trim();
            String passwordStr = passwordInput.getText().toString().trim();
            String confirmPasswordStr = confirmPasswordInput.getText().toString().trim();
            if (!LoginUtils.checkLoginInput(getContext(),accountStr, passwordStr, true, false, confirmPasswordStr)) {
                return;
            }
            CommonUtils.doPointClickData(getContext(), "EV-CK-RGPW-03", null, String.valueOf(AppConfig.clickSourceId));
            // 请求注册
            LoginRequests.requestRegister(getContext(), accountStr, passwordStr, false);
        }else{
            ToastUtils.show(getContext(),"亲，您操作太频繁了 ，休息一下再试可好");
        }

    }
}
