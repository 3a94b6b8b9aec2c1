/*
 * Shows a full-screen, top-anchored notice naming the saved account, waits two seconds, then logs
 * in with the saved token. initView copies the AccountBean fields, picks an icon through
 * setLoginIcon, formats the tip text and starts the CountDownTimer. When the timer finishes it
 * checks the activity, the token and the network before calling LoginRequests.requestTokenLogin.
 * That request is handed a FinishCallback whose onFinish dismisses the dialog, while a missing
 * token is reported through the ErrorCallback.
 */
package com.torrevan.logic.login.ui.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.util.LoginRequests;

public class AutoLoginDialog extends BaseDialog {

    private CountDownTimer countDownTimer;

    private Activity activity;
    private TextView contentView;
    private ImageView iconView;

    private String userName;
    private String token;
    private String password;
    private int loginType;
    private AccountBean accountBean;

    private ErrorCallback callback;


    public AutoLoginDialog(Activity mActivity,  AccountBean accountBean, ErrorCallback callback) {
        super(mActivity, "LoginAutoLoginDialog");
        this.activity = mActivity;
        this.accountBean = accountBean;
        this.callback = callback;
        setLayoutByName("edf_login_auto_login", "edf_login_auto_login");

        // Zero decor padding, TOP gravity and FILL_PARENT width and height make the window cover
        // the screen from its top edge; the attributes only take effect once written back with
        // setAttributes.
        Window mWindow = getWindow();
        View decorView = mWindow.getDecorView();
        decorView.setPadding(0, 0, 0, 0);// 内边距

        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // 窗口的位置
        lp.gravity = Gravity.TOP;
        lp.x = 0;
        lp.y = 0;

        // 窗口的大小
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        contentView = findViewById(GetResUtils.getId(activity, "login_auto_login_content"));
        iconView = findViewById(GetResUtils.getId(activity, "login_auto_img"));

        // With a null accountBean every copied field stays at its default and the tip keeps its
        // layout text; the null token then ends the countdown on the error path before accountBean
        // is ever read.
        if (accountBean != null) {
            userName = accountBean.mUserName;
            token = accountBean.mUserToken;
            password = accountBean.mUserPsd;
            loginType = accountBean.mLoginType;
            setLoginIcon(loginType);
            if (!TextUtils.isEmpty(userName)){
                if (loginType == 1 || loginType == 9){
                    // 手机号 / 本机号登录：隐藏号码中间 4 位
                    String maskedName = userName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    contentView.setText(String.format(activity.getString(GetResUtils.getStringId(activity, "login_auto_login_tips")), maskedName));
                }else {
                    contentView.setText(String.format(activity.getString(GetResUtils.getStringId(activity, "login_auto_login_tips")), userName));
                }
            }else {
                // Type 8 with an empty name gets the "tourist" string plus the last four
                // characters of the user ID, e.g. ID 9876543 gives 6543; every other type with an
                // empty name gets the "tourist" string alone.
                if (loginType == 8) {
                    // 游客账号：「游客」＋用户 ID 后四位
                    String userId = String.valueOf(accountBean.mUserId);
                    String tourist = activity.getString(GetResUtils.getStringId(activity, "tourist")) + userId.substring(userId.length() - 4);
                    contentView.setText(String.format(activity.getString(GetResUtils.getStringId(activity, "login_auto_login_tips")), tourist));
                }else {
                    String tourist = activity.getString(GetResUtils.getStringId(activity, "tourist"));
                    contentView.setText(String.format(activity.getString(GetResUtils.getStringId(activity, "login_auto_login_tips")), tourist));
                }
            }
        }

        // 定义 2 秒定时器
        countDownTimer = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // The game's activity has gone meanwhile: no login is sent for it.
                if (activity.isFinishing()) {
                    return;
                }
                // An empty or null token sends error code -1 to the callback, when one was given,
                // and closes the dialog without any request.
                if (TextUtils.isEmpty(token)) {
                    if (callback != null) {
                        callback.onError(-1, "token异常");
                    }
                    dismiss();
                    return;
                }
                // With no network only a toast is shown and the dialog closes; the error callback
                // is not called in this case.
                if (!AndroidSystemUtils.isNetworkConnected(activity)) {
                    ToastUtils.show(activity, activity.getString(GetResUtils.getStringId(activity, "network_disconnect_tips")));
                    dismiss();
                    return;
                }
                // The dialog stays open until the request reports back through onFinish.
                LoginRequests.requestTokenLogin(activity, token, accountBean.mUserName, accountBean.mLoginType, new FinishCallback() {
                    @Override
                    public void onFinish() {
                        if (countDownTimer != null){
                            countDownTimer.cancel();
                        }
                        dismiss();
                    }
                });
            }
        };
        // 开始倒计时
        countDownTimer.start();
    }

    /**
     * Maps a login type to a drawable: 1 phone, 9 one-key phone, 2 password, 8 and 15 tourist, 3
     * email, 6 login_wechat, 7 login_qq; any other type leaves the icon from the layout.
     */
    private void setLoginIcon(int loginType){
        switch (loginType){
            case 1:
                // 使用手机号登录
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_phone_number"));
            break;
            case 9:
                // 使用本机号登录
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_onekey_phone"));
                break;
            case 2:
                // 使用密码登录
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_password"));
                break;
            case 8:
            case 15:
                // 游客登录
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_tourist"));
                break;
            case 3:
                // 邮箱登录
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_email"));
                break;
            case 6:
                // 微信登录
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_wechat"));
                break;
            case 7:
                // QQ登录
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_qq"));
                break;
        }
    }

    @Override
    public void initData() {
    }

    /**
     * Handed to LoginRequests.requestTokenLogin; its onFinish is the point where the dialog is
     * dismissed after the request.
     */
    public interface FinishCallback {
        void onFinish();
    }

    /**
     * Receives errors from this dialog; the shown code only ever sends code -1 for an empty token.
     */
    public interface ErrorCallback {
        void onError(int errorCode, String errorMessage);
    }
}
