/*
 * Screen for entering a phone number and requesting a verification code, in either login or
 * binding mode. The constructor inflates the layout and wires the input, clear icon and next
 * button in bindViews. applyData then picks the mode from the incoming JSON. A tap on next runs
 * sendCode's checks and blocks a resend to the last number until a 10 s timer clears it; on a
 * successful send it passes the type and number on to login view 11.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.InputCheckerUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.bean.request.SendVerifyCode;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberView extends LinearLayout implements View.OnClickListener {

    private EditText phoneInput;
    private Button nextButton;
    private ImageView clearIcon;

    /**
     * True in binding mode; chooses the BIND purpose for the code request instead of LOGIN.
     */
    private boolean isBinding;
    private String phoneNumber;
    private TextView bindTipsView;
    private Context context;
    /**
     * A fresh object built by applyData that holds type 1 when not binding or 14 when binding;
     * sendCode later adds phoneNumber and forwards it.
     */
    private JSONObject resultData;
    /**
     * Timer that clears the shared AppConfig.lastSendPhone; at most one is kept, and each send
     * replaces it.
     */
    private CodeCountDownTimer countDownTimer = null;

    /**
     * Any failure in inflation, binding or applying data is printed and swallowed, which can leave
     * the view empty.
     */
    public PhoneNumberView(Context context, JSONObject resultData) {
        super(context);
        try {
            View view = LayoutInflater.from(context).inflate(GetResUtils.getLayoutId(context, "edf_other_number_login_layout"), null, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.context = context;
            bindViews(view, context);
            addView(view, params);
            applyData(resultData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Null or empty input and input without a type all give type 1 with the tips hidden; only the
     * no-type case prefills the field from phoneNumber. Any non-empty type value selects binding
     * mode with type 14 and shows the tips.
     */
    private void applyData(JSONObject resultData) {
        try {
            this.resultData = new JSONObject();
            if (resultData == null || resultData.length() <= 0) {
                this.resultData.put("type", 1);
                bindTipsView.setVisibility(GONE);
                isBinding = false;
                return;
            }
            String type = resultData.has("type") ? resultData.getString("type") : "";
            if (TextUtils.isEmpty(type)) {
                if (resultData.has("phoneNumber")) {
                    phoneNumber = resultData.getString("phoneNumber");
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        phoneInput.setText(phoneNumber);
                    }
                }
                this.resultData.put("type", 1);
                bindTipsView.setVisibility(GONE);
                isBinding = false;

            } else {
                this.resultData.put("type", 14);
                bindTipsView.setVisibility(VISIBLE);
                isBinding = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View view, Context context) {
        clearIcon = view.findViewById(GetResUtils.getId(context, "other_number_clear_content"));
        clearIcon.setOnClickListener(this);
        phoneInput = view.findViewById(GetResUtils.getId(context, "other_number_input"));
        bindTipsView = view.findViewById(GetResUtils.getId(context, "bind_phone_tips"));
        LoginUtils.setSmallHint(phoneInput, phoneInput.getHint().toString());
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows whenever the field holds at least one character.
                if (s.length() >= 1) {
                    clearIcon.setVisibility(VISIBLE);
                } else {
                    clearIcon.setVisibility(GONE);
                }
            }
        });
        nextButton = view.findViewById(GetResUtils.getId(context, "other_number_next_step"));
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            String phoneStr = phoneInput.getText().toString().trim();
            sendCode(phoneStr);
        } else {
            if (v == clearIcon) {
                phoneInput.setText("");
            }
        }
    }

    /**
     * Checks run in order, each returning after a toast: fast-click guard, context, empty number,
     * privacy consent, number format, network. The analytics event fires before the resend check,
     * so a blocked resend is still counted.
     */
    private void sendCode(String phone) {
        if (LoginUtils.isNotFastClick()) {
            if (context == null) {
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_phone_not_null_tips")));
                return;
            }
            if (!LoginViewManager.getInstance().isPrivacyAccepted()) {
                ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_user_terms_tips")));
                return;
            }
            if (!InputCheckerUtils.isMobileNO(phone)) {
                ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_phone_error_tips")));
                return;
            }
            if (!AndroidSystemUtils.isNetworkConnected(context)) {
                ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "network_disconnect_tips")));
                return;
            }
            CommonUtils.doPointClickData(context,"EV-CK-LGPN-01",null,String.valueOf(AppConfig.clickSourceId));
            SendVerifyCode sendVerifyCode;
            if (isBinding) {
                sendVerifyCode = new SendVerifyCode("BIND", phone);
            } else {
                sendVerifyCode = new SendVerifyCode("LOGIN", phone);
            }

            // A second send to the same number is refused until the timer clears lastSendPhone; a
            // different number is accepted and restarts the timer.
            if (phone.equals(AppConfig.lastSendPhone)) {
                ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "login_send_verify_code_limit")));
                return;
            }
            AppConfig.lastSendPhone = phone;
            // 10 000 ms in total with 1 000 ms ticks. onTick does nothing, so the lock is released
            // by onFinish about 10 s after the send.
            // A timer of an earlier number stops, so it can't release this number's lock early.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CodeCountDownTimer(10000, 1000);
            countDownTimer.start();
            // 4 is passed as the expected event; only a callback with event 4 adds the number to
            // resultData and opens view 11.
            LoginRequests.requestSendVerifyCode(context, sendVerifyCode, 4, new CheckCodeView.ResultCallback() {
                @Override
                public void onResult(int event) throws JSONException {
                    if (4 == event) {
                        try {
                            resultData.put("phoneNumber", phone);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LoginViewManager.getInstance().showLoginView(11, resultData);
                    }
                }
            });
        }
    }

    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Clearing the shared value allows a send to the same number again.
            AppConfig.lastSendPhone = "";
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }
}
