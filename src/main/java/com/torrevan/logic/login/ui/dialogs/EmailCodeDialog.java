/*
 * Second step of email registration: it shows the address, counts down 60 seconds for a resend,
 * and opens EmailVerifiedDialog once the PassView reports a complete code. initView wires the
 * views and starts ResendTimer. The timer's ticks write the remaining seconds into timeView, and
 * its finish turns that view into a yellow "resend" label. onStop cancels the timer.
 */
package com.torrevan.logic.login.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.view.OnPassInputListener;
import com.torrevan.logic.view.PassView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Code-entry step of email registration. EmailRegisteredDialog passes the email address in.
 */
public class EmailCodeDialog extends BaseDialog implements View.OnClickListener {

    private Activity activity;
    private ImageView backImg;
    private ImageView closeImg;
    private ImageView logoImg;
    private TextView titleView;
    private TextView tipsView;
    private TextView phoneView;
    private PassView passView;
    private TextView timeView;

    private String email;

    private boolean inputFocused = false;
    /**
     * Resend countdown length in milliseconds (60 seconds), handed to ResendTimer in initView;
     * countingDown starts true and is set false only in ResendTimer.onFinish.
     */
    private long countdownMillis = 60000;
    private boolean countingDown = true;
    private ResendTimer resendTimer;

    public EmailCodeDialog(Activity mActivity, String email) {
        super(mActivity, "LoginEmailInputCodeDialog");
        this.activity = mActivity;
        this.email = email;
        setLayoutByName("edf_login_verification_code_dialog", "edf_login_verification_code_dialog");
    }

    @Override
    public void onClick(View v) {
        // Back finishes only this dialog by its tag; close asks DialogManager to finish all
        // dialogs it holds.
        if (v == backImg) {
            // 关闭弹框
            DialogManager.getInstance().finishDialog(this, "LoginEmailInputCodeDialog");
        }
        if (v == closeImg) {
            DialogManager.getInstance().finishAllDialog();
        }
    }

    @Override
    public void initView() {
        try {
            backImg = findViewId("verification_code_back");
            backImg.setOnClickListener(this);
            closeImg = findViewId("verification_code_close");
            closeImg.setOnClickListener(this);
            logoImg = findViewId("verification_code_logo");
            // The logo is hidden when AppConfig.showLogo is false; otherwise the layout's
            // visibility stands.
            if (!AppConfig.showLogo) {
                logoImg.setVisibility(View.GONE);
            }
            tipsView = findViewId("verification_code_tips");
            tipsView.setText(findStringId("login_input_email_code"));
            phoneView = findViewId("verification_code_phone");
            // The email fills the placeholder of the "login_send_code_phone" string; with an empty
            // email the view keeps its layout text.
            if (!TextUtils.isEmpty(email)) {
                phoneView.setText(String.format(activity.getResources().getString(findStringId("login_send_code_phone")), email));
            }
            timeView = findViewId("verification_code_time");

            passView = findViewId("verification_code_pass_view");
            // Each completed code opens a new EmailVerifiedDialog with the same email; this dialog
            // is not closed here.
            passView.setOnFinishInput(new OnPassInputListener() {
                @Override
                public void onKeyboardShown() {}

                @Override
                public void onKeyboardHidden() {}

                @Override
                public void onInputComplete() {
                    // 验证码输入完成，进入下一步
                    new EmailVerifiedDialog(activity, email).show();
                }
            });
            // Countdown starts when the views are built, not when the dialog is shown; it stops when
            // the dialog closes.
            resendTimer = new ResendTimer(countdownMillis, 1000);
            resendTimer.start();
        }catch (Exception e){
            // Any exception while wiring the views dismisses the dialog, so a missing view ends
            // this step instead of leaving a half-built screen.
            dismiss();
        }
    }

    /**
     * 清空输入框
     */
    private void clearInput() {
        passView.clearInput();
    }

    /**
     * 将焦点弹出软件盘
     */
    private void focusInput(Activity context, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 300);
    }
    @Override
    protected void onStop() {
        // Cancelling stops further onTick and onFinish calls, so timeView is not written after the
        // dialog stops.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
    }

    /**
     * An inner, non-static class so its callbacks can reach timeView, activity and countingDown of
     * the enclosing dialog.
     */
    class ResendTimer extends CountDownTimer {

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // 重新发送验证码逻辑
            timeView.setText("重新发送");
            // The color resource is read as a string and parsed, so it must hold a #RRGGBB or
            // #AARRGGBB value for Color.parseColor.
            timeView.setTextColor(Color.parseColor(activity.getResources().getString(findColorId("edf_color_yellow"))));
            timeView.setClickable(true);
            countingDown = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.e("test", millisUntilFinished+"---------");
            // Integer division drops the remainder, e.g. 42300 ms left shows 42S.
            timeView.setText((millisUntilFinished / 1000) + "S");
        }
    }

    @Override
    public void show() {
        super.show();
        // These attributes are set after super.show() on every show, making the window centred,
        // full-size, transparent and unpadded.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.FILL_PARENT;
        lp.height = ViewGroup.LayoutParams.FILL_PARENT;
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(lp);
    }

    @Override
    public void initData() {
    }
}
