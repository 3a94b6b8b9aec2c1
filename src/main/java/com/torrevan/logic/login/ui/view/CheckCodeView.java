/*
 * Code entry page for phone login or phone binding. The constructor reads "type" and "phoneNumber"
 * from the data, inflates the layout, shows the number and starts the resend countdown right away.
 * When PassView reports complete input, the code goes to the bind request or the login request,
 * depending on isBinding; result 0 clears the input and result 1 cancels the countdown. The resend
 * label requests a new code and restarts the countdown when the result is 2. When the keyboard
 * shows or hides, the window's bottom padding is animated.
 */
package com.torrevan.logic.login.ui.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.bean.request.SendVerifyCode;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.logic.view.OnPassInputListener;
import com.torrevan.logic.view.PassView;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCodeView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private String phoneNumber;
    private TextView phoneView;
    private TextView sendCodeView;
    private TextView captchaView;
    private CodeCountdownTimer countDownTimer = null;
    private PassView passView;
    /**
     * True for type 14 and false for type 1; any other type leaves the default, false, so a login
     * request is sent.
     */
    private boolean isBinding;
    /**
     * 60 seconds, counted down in steps of 1000 ms.
     */
    private long countdownMillis = 60 * 1000;

    public interface ResultCallback {
        void onResult(int code) throws JSONException;
    }

    public CheckCodeView(Context context, JSONObject data) {
        super(context);
        View view = LayoutInflater.from(context).inflate(GetResUtils.getLayoutId(context, "edf_login_verification_code_dialog"), null, false);
        this.context = context;
        parseArguments(data);
        initViews(view, context);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * getInt throws on null data or a missing "type" before phoneNumber is read, so phoneNumber
     * stays null and the exception is only printed.
     */
    private void parseArguments(JSONObject data) {
        try {
            int type = data.getInt("type");
            if (14 == type) {
                isBinding = true;
            } else if (1 == type) {
                isBinding = false;
            }
            phoneNumber = data.getString("phoneNumber");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The countdown starts as soon as the page is built, so resending is blocked until the first
     * countdown ends. An exception stops setup partway, and views after that point stay unset.
     */
    private void initViews(View view, Context context) {
        try {
            phoneView = view.findViewById(GetResUtils.getId(this.context, "verification_code_phone"));
            sendCodeView = view.findViewById(GetResUtils.getId(this.context, "verification_code_time"));
            sendCodeView.setOnClickListener(this);
            if (!TextUtils.isEmpty(phoneNumber)) {
                phoneView.setText(String.format(this.context.getResources().getString(GetResUtils.getStringId(this.context, "login_send_code_phone")), phoneNumber));
            }
            passView = view.findViewById(GetResUtils.getId(this.context, "verification_code_pass_view"));
            bindPassInput();
            countDownTimer = new CodeCountdownTimer(sendCodeView, countdownMillis, 1000);
            countDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendCodeView) {
            sendVerifyCode();
        } else if (v == captchaView) {
            CommonUtils.doPointClickData(context, "EV-CK-LGCD-02", null, String.valueOf(AppConfig.appId));
            CaptchaLimitingManager.getInstance().toWebServer(context);
        }
    }

    private void sendVerifyCode() {
        // The purpose sent is "LOGIN" in both modes.
        SendVerifyCode sendVerifyCode = new SendVerifyCode("LOGIN", phoneNumber);
        CommonUtils.doPointClickData(context, "EV-CK-LGCD-01", null, String.valueOf(AppConfig.appId));
        LoginRequests.requestSendVerifyCode(context, sendVerifyCode, 2, new ResultCallback() {
            @Override
            public void onResult(int code) {
                // Only result 2 restarts the countdown; any other result leaves the label
                // clickable.
                if (2 == code) {
                    restartCountdown();
                }
            }
        });
    }

    /**
     * The keyboard callbacks and the submit step are all registered on one listener.
     */
    private void bindPassInput() {
        passView.setOnFinishInput(new OnPassInputListener() {
            @Override
            public void onKeyboardShown() {
                // Lift the window content so the input stays visible
                if (LoginUtils.needsInputPadding(context) && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // With a single target value, the animator reads the start value through
                    // PaddingHolder.getPadding and animates to 150dp over 200 ms; hiding the
                    // keyboard animates back to 0.
                    ObjectAnimator.ofInt(new PaddingHolder(activity.getWindow().getDecorView()), "Padding",
                            new int[]{(int) LoginUtils.dpToPx(activity, 150.0F)}).setDuration(200L).start();
                }
            }

            @Override
            public void onKeyboardHidden() {
                if (LoginUtils.needsInputPadding(context) && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    ObjectAnimator.ofInt(new PaddingHolder(activity.getWindow().getDecorView()), "Padding",
                            new int[]{(int) LoginUtils.dpToPx(activity, 0.0F)}).setDuration(200L).start();
                }
            }

            @Override
            public void onInputComplete() {
                submitCode();
            }
        });
    }

    private void submitCode() {
        // The code is read before the network check; when offline only a toast is shown and the
        // input is kept.
        String pass = passView.getStrPassword();

        if (!AndroidSystemUtils.isNetworkConnected(context)) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "network_disconnect_tips")));
            return;
        }
        if (isBinding) {
            LoginRequests.requestBindPhone(context, phoneNumber, pass, this.loginCallback);
        } else {
            LoginRequests.requestMobileLogin(context, phoneNumber, pass, this.loginCallback);
        }
    }

    /**
     * Code 0 clears the input so the user can enter it again, code 1 stops the countdown, and
     * other codes are ignored.
     */
    ResultCallback loginCallback = new ResultCallback() {
        @Override
        public void onResult(int code) {
            switch (code) {
                case 0:
                    clearPassword();
                    break;
                case 1:
                    cancelTimer();
                    break;
            }
        }
    };

    private void clearPassword() {
        passView.clearInput();
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.stopTimer();
            // Setting the field to null makes later calls do nothing.
            countDownTimer = null;
        }
    }

    private void restartCountdown() {
        // Sets the grey color back, since onFinish turned the label yellow.
        sendCodeView.setTextColor(Color.parseColor(context.getResources().getString(GetResUtils.getColorId(context, "edf_color_black_grey"))));
        countDownTimer = new CodeCountdownTimer(sendCodeView, countdownMillis, 1000);
        countDownTimer.start();
    }

    /**
     * Holds the label weakly so that a pending timer does not keep the view alive; if the label
     * has been collected, the timer cancels itself.
     */
    class CodeCountdownTimer extends CountDownTimer {

        WeakReference<TextView> textViewRef;

        public CodeCountdownTimer(TextView targetTextView, long mills, long interval) {
            super(mills, interval);
            textViewRef = new WeakReference<>(targetTextView);
        }

        @Override
        public void onFinish() {
            if (null == textViewRef.get()) {
                stopTimer();
                return;
            }
            // Finishing makes the label clickable again and shows the retry text in yellow.
            textViewRef.get().setText(GetResUtils.getStringId(context, "login_retry_send_code"));
            textViewRef.get().setClickable(true);
            textViewRef.get().setBackground(null);
            textViewRef.get().setTextColor(Color.parseColor(context.getResources().getString(GetResUtils.getColorId(context, "edf_color_yellow"))));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (null == textViewRef.get()) {
                stopTimer();
                return;
            }
            textViewRef.get().setClickable(false);
            // Integer division drops the fraction; for example, 45300 ms shows "45S".
            textViewRef.get().setText(millisUntilFinished / 1000 + "S");

        }

        public void stopTimer() {
            this.cancel();
        }
    }

    // Target of the "Padding" property animation on the decor view
    private static class PaddingHolder {
        private View view;

        public PaddingHolder(View view) {
            this.view = view;
        }

        /**
         * The animator reads the start value here.
         */
        public int getPadding() {
            Log.i("LYSDK", "getPaddingBottom === " + view.getPaddingBottom());
            return view.getPaddingBottom();
        }

        public void setPadding(int bottom) {
            // Left, top and right padding are set to 0; only the bottom changes.
            view.setPadding(0, 0, 0, bottom);
            Log.i("LYSDK", "sePadding === ");
        }
    }

}
