/*
 * Built with the activity and the verified address. The constructor sets the layout, and initView
 * puts the address into the login_email_verified text and wires up the done button.
 */
package com.torrevan.logic.login.ui.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.DialogManager;

/**
 * Last email registration step: tells the address is verified; its button closes the
 * registration dialogs.
 */
public class EmailVerifiedDialog extends BaseDialog implements View.OnClickListener {
    private final Activity activity;
    private final String email;
    private Button doneButton;

    public EmailVerifiedDialog(Activity activity, String email) {
        super(activity, "EmailVerifiedDialog");
        this.activity = activity;
        this.email = email;
        setLayoutByName("edf_login_email_verified", "edf_login_email_verified");
    }

    @Override
    public void initView() {
        TextView emailView = findViewId("email_verified_address");
        // getString with an argument formats the resource, so that string must hold exactly one
        // placeholder, which takes the address.
        emailView.setText(activity.getString(findStringId("login_email_verified"), email));
        doneButton = findViewId("email_verified_done");
        doneButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Calls finishAllDialog, not finishDialog, so every dialog the manager holds closes, not
        // just this one.
        if (v == doneButton) {
            DialogManager.getInstance().finishAllDialog();
        }
    }
}
