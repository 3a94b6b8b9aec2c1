/*
 * Shows an account and password taken from the incoming JSON as read-only fields and lets the user
 * reveal the password. On confirm it validates the values and sends a registration request with
 * its quick flag set.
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

import org.json.JSONException;
import org.json.JSONObject;

public class QuickRegView extends LinearLayout implements View.OnClickListener {

    private EditText passwordInput;
    private ImageView togglePasswordIcon;
    private Button confirmButton;
    private EditText accountInput;
    private boolean isPasswordHidden = true;


    /**
     * A missing account or pwd key makes getString throw, and the JSONException leaves the
     * constructor.
     */
    public QuickRegView(Context context,JSONObject resultData) throws JSONException {
        super(context);
        initViews(context,resultData);
    }

    private void initViews(Context context,JSONObject resultData) throws JSONException {
        if (context == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(GetResUtils.getLayoutId(context, "edf_login_quick"), null, false);
        accountInput = view.findViewById(GetResUtils.getId(context, "quick_account_input"));
        // Removing the key listener stops typing, so the fields keep the supplied values.
        accountInput.setKeyListener(null);
        accountInput.setText(resultData.getString("account"));
        passwordInput = view.findViewById(GetResUtils.getId(context, "quick_password_input"));
        passwordInput.setKeyListener(null);
        passwordInput.setText(resultData.getString("pwd"));
        confirmButton = view.findViewById(GetResUtils.getId(context, "quick_confirm"));
        confirmButton.setOnClickListener(this);

        togglePasswordIcon = view.findViewById(GetResUtils.getId(context, "quick_psd_invisible"));
        togglePasswordIcon.setOnClickListener(this);
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        if (v == togglePasswordIcon) {
            // The current hidden state is passed before being flipped, so each tap switches both
            // the field's visibility and the icon.
            LoginUtils.togglePasswordVisibility(getContext(), isPasswordHidden, passwordInput, togglePasswordIcon, 1);
            isPasswordHidden = !isPasswordHidden;
        } else {
            if (v == confirmButton) {
                submit();
            }
        }
    }

    /**
     * Repeated taps inside the fast-click window only show a toast. Otherwise the trimmed values
     * are checked; if accepted, an analytics event is logged and the register request is sent with
     * true as its last argument.
     */
    private void submit() {
        if (LoginUtils.isNotFastClick()) {
            String accountStr = accountInput.getText().toString().trim();
            String passwordStr = passwordInput.getText().toString().trim();
            if (LoginUtils.checkLoginInput(getContext(),accountStr, passwordStr, true, true, null)) {
                CommonUtils.doPointClickData(getContext(), "EV-CK-RGPW-03", null, String.valueOf(AppConfig.clickSourceId));
                LoginRequests.requestRegister(getContext(), accountStr, passwordStr, true);
            }
        } else {
            ToastUtils.show(getContext(), "亲，您操作太频繁了 ，休息一下再试可好");
        }
    }
}
