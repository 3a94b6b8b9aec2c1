/*
 * Shows a non-cancelable dialog that asks the user to confirm a visitor login. On confirmation it
 * logs in with the stored visitor account. The constructor inflates the layout, sets the texts and
 * both buttons, and shows the dialog at once. Cancel only dismisses the dialog and reports an
 * event, while confirm checks the network and hands over to loginWithStoredAccount. userId is
 * shared by both paths and stays 0 until a stored visitor account is found.
 */
package com.torrevan.logic.login.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.eventlog.StatisticsTools;

import java.util.ArrayList;

import org.json.JSONObject;

public class TouristTipsDialog {
    private AlertDialog dialog;
    /**
     * Filled from the chosen stored account. Cancel clicks also report it, so any cancel before a
     * confirm sends "0".
     */
    private long userId;

    public TouristTipsDialog(Context context, JSONObject data) {
        final View dialogView = LayoutInflater.from(context).inflate(GetResUtils.getLayoutId(context, "edf_login_tourist_tips_dialog"), null, false);
        ((TextView) dialogView.findViewById(GetResUtils.getId(context, "login_tips"))).setText(context.getString(GetResUtils.getStringId(context, "edf_login_tourist_tips")));
        Button negative_button = dialogView.findViewById(GetResUtils.getId(context, "login_cancel"));
        negative_button.setText(context.getString(GetResUtils.getStringId(context, "edf_exit_cancel")));
        Button positive_button = dialogView.findViewById(GetResUtils.getId(context, "login_sure"));
        positive_button.setText(context.getString(GetResUtils.getStringId(context, "login_tourist")));

        negative_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommonUtils.doPointClickData(context, "EV-CK-LGGL-02", null, String.valueOf(userId));
            }
        });

        positive_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AndroidSystemUtils.isNetworkConnected(context)) {
                    ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "network_check_retry")));
                    // When offline, the dialog stays open so the user can retry.
                    return;
                }
                loginWithStoredAccount(context);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context, GetResUtils.getStyleId(context, "DialogTransparentStyle"));
        // Not cancelable, so only the two buttons close the dialog.
        builder.setCancelable(false);
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.show();
    }


    /**
     * The dialog closes before the fast-click check, so a rejected repeat tap closes it without
     * logging in or reporting.
     */
    private void loginWithStoredAccount(Context context) {
        dialog.dismiss();
        if (LoginUtils.isNotFastClick()) {
            ArrayList<DBHelper.SdkAccount> accounts = AccountHelper.getDbAccountsList(context);
            DBHelper.SdkAccount currentAccount = null;
            // The last stored visitor account (login type 8) is reused
            if (accounts.size() > 0) {
                for (int i = 0; i < accounts.size(); i++) {
                    // With visitor accounts at positions 1 and 3, the loop ends holding the one at
                    // 3.
                    if (accounts.get(i).loginType == 8) {
                        currentAccount = accounts.get(i);
                    }
                }
            }
            if (null != currentAccount) {
                userId = currentAccount.userId;
                // A stored user id of 0 sends an empty id, the same request made when no visitor
                // account is stored.
                if (0 == userId) {
                    LoginRequests.requestVisitorLogin(context, "");
                } else {
                    LoginRequests.requestVisitorLogin(context, String.valueOf(userId));
                }
                StatisticsTools.register("Account");
            } else {
                LoginRequests.requestVisitorLogin(context, "");
            }

            CommonUtils.doPointClickData(context, "EV-CK-LGGL-01", null, String.valueOf(userId));
        }
    }
}
