/*
 * First step of email registration: it collects an email address and opens EmailCodeDialog with
 * it. That happens only when the terms box is ticked and AndroidSystemUtils.isEmail accepts the
 * address. initView wires the buttons and a checkbox listener that mirrors the tick into
 * termsChecked. onClick validates in a fixed order and shows one toast for the first failed check.
 */
package com.torrevan.logic.login.ui.dialogs;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.DialogManager;

public class EmailRegisteredDialog extends BaseDialog implements View.OnClickListener {

    private Activity activity;
    private Button nextButton;
    private ImageView backImg;
    private ImageView closeImg;
    private EditText emailInput;
    private CheckBox termsCheck;
    private TextView termsView;
    private TextView privacyView;
    /**
     * Starts true whatever the checkbox shows in the layout, and follows it only after the first
     * change.
     */
    private boolean termsChecked = true;

    public EmailRegisteredDialog(Activity mActivity) {
        super(mActivity, "LoginEmailRegisteredDialog");
        this.activity = mActivity;
        setLayoutByName("edf_login_email_registered", "edf_login_email_registered");
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            // Acts only when isNotFastClick() returns true. The input is trimmed, so whitespace alone
            // counts as empty.
            if (isNotFastClick()) {
                String emailString = emailInput.getText().toString().trim();
                if (termsChecked){
                    if (!TextUtils.isEmpty(emailString)) {
                        if (AndroidSystemUtils.isEmail(emailString)) {
                            new EmailCodeDialog(activity , emailString).show();
                        } else {
                            toast(activity.getString(findStringId("login_input_email_error")));
                        }
                    }else {
                        // 邮箱为空
                        toast(activity.getString(findStringId("login_input_email_notnull")));
                    }
                }else {
                    // 未勾选用户协议
                    toast(activity.getString(findStringId("login_user_terms_tips")));
                }

            }
        }
        // Back finishes only this dialog by its tag; close finishes every dialog held by
        // DialogManager.
        if (v == backImg) {
            // 关闭弹框
            DialogManager.getInstance().finishDialog(EmailRegisteredDialog.this, "LoginEmailRegisteredDialog");
        }
        if (v == closeImg) {
            // 关闭所有弹框
            DialogManager.getInstance().finishAllDialog();
        }
    }

    @Override
    public void initView() {
        try {
            nextButton = findViewId("email_registered_next_step");
            nextButton.setOnClickListener(this);
            backImg = findViewId("login_back_image");
            backImg.setOnClickListener(this);
            closeImg = findViewId("login_close_image");
            closeImg.setOnClickListener(this);

            emailInput = findViewId("email_registered_input");
            termsCheck = findViewId("other_number_user_terms_cbx");
            termsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    termsChecked = isChecked;
                }
            });
            termsView = findViewId("other_number_user_terms_tv");
            termsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            termsView.setOnClickListener(this);
            privacyView = findViewId("other_number_private_agreement");
            privacyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            privacyView.setOnClickListener(this);
        } catch (Exception mException) {
            // A failure while wiring the views is logged and the dialog stays open, unlike
            // EmailCodeDialog, which dismisses in that case.
            LogUtils.d(mException);
            mException.printStackTrace();
        }
    }

    @Override
    public void initData() {
    }
}
