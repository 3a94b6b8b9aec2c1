/*
 * Built with an activity and a callback. initView fills in the text and points four click targets
 * at onClick, which tells them apart by the view clicked. The two links open WebCommonActivity
 * with the URL in the extra loadUrl and leave the dialog open. The two buttons close the dialog
 * and then report the answer.
 */
package com.torrevan.logic.login.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.ui.activity.WebCommonActivity;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;

/**
 * The privacy agreement: the agreement text from the privacy tips, links to the user agreement and
 * the privacy policy, agree and decline. Agreeing is stored (EDF_AGREEMENT_FILE /
 * EDF_AGREEMENT_STATE), so later starts skip the dialog; either answer closes it and goes to the
 * callback.
 */
public class PrivacyAgreementDialog extends BaseDialog implements View.OnClickListener {
    private final Activity activity;
    private final AgreementCallBack callBack;
    private TextView userAgreementText;
    private TextView privacyText;
    private Button agreeButton;
    private Button declineButton;

    /**
     * @param userId the account the consent is asked for, -1 before login
     */
    public PrivacyAgreementDialog(Activity activity, long userId, AgreementCallBack callBack) {
        super(activity, "PrivacyAgreementDialog");
        this.activity = activity;
        this.callBack = callBack;
        setLayoutByName("edf_privacy_agreement_dialog", "edf_privacy_agreement_dialog");
    }

    @Override
    public void initView() {
        TextView content = findViewId("edf_privacy_content");
        String agreement = ParseTextUtils.getRealnametext(activity, "Agreement");
        // When the agreement text is empty or missing, the text set in the layout stays.
        if (!TextUtils.isEmpty(agreement)) {
            content.setText(agreement);
        }
        userAgreementText = findViewId("edf_privacy_user_agreement");
        privacyText = findViewId("edf_privacy_policy");
        agreeButton = findViewId("edf_privacy_agree_btn");
        declineButton = findViewId("edf_privacy_decline_btn");
        userAgreementText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v == userAgreementText) {
            // The links are read from AppConfig at the moment of the tap, not when the dialog was
            // built.
            openWebPage(AppConfig.userAgreementUrl);
        } else if (v == privacyText) {
            openWebPage(AppConfig.privacyAgreementUrl);
        } else if (v == agreeButton || v == declineButton) {
            // Only agreeing is stored. Declining writes nothing, so it leaves no record that would
            // keep the dialog from showing again.
            boolean agree = v == agreeButton;
            if (agree) {
                SharedPreferencesUtils.saveValueToXML(activity, "EDF_AGREEMENT_FILE", "EDF_AGREEMENT_STATE", true);
            }
            // The dialog is closed before the callback runs, so a callback that opens another
            // dialog no longer finds this one open.
            DialogManager.getInstance().finishDialog(this, "PrivacyAgreementDialog");
            // A null callback is allowed; the answer is then only stored, and only if the user
            // agreed.
            if (callBack != null) {
                callBack.onResult(agree);
            }
        }
    }

    private void openWebPage(String url) {
        // An empty or null URL makes the tap do nothing rather than open an empty page.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, WebCommonActivity.class);
        intent.putExtra("loadUrl", url);
        activity.startActivity(intent);
    }

    /**
     * isAgree is true only for the agree button; the decline button gives false.
     */
    public interface AgreementCallBack {
        void onResult(boolean isAgree);
    }
}
