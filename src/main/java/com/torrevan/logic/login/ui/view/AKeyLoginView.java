/*
 * Runs the one-tap phone-number login page through the auth helper as a singleton built on first
 * use. getInstance stores the application context in a static field before the holder class first
 * loads, so the constructor and all callbacks use that context. The constructor creates the token
 * listener and then sets up the helper with two custom layouts and a dialog style. AliLoginView
 * calls showAKeyLogin when it is attached; a success code sends the token to the server, while a
 * failure falls back to another login page through the stored AliLoginView. isInitSuccess lets
 * only the first of several failures in a row trigger that fallback, until a success or
 * resetInitSuccess sets it again.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.thirdparty.LoginResultDispatcher;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.mobile.auth.gatewayauth.ActivityResultListener;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import org.json.JSONException;

public class AKeyLoginView {
    /**
     * Host page, set by showAKeyLogin and used by the title bar, the navigation methods and
     * initFailed; those must run after showAKeyLogin has stored it.
     */
    private AliLoginView aliLoginView;
    private PhoneNumberAuthHelper mAlicomAuthHelper;
    private TokenResultListener mTokenResultListener;
    private String mTokenStr;
    /**
     * Static so that InstanceHolder's static initializer can read it; each getInstance call
     * overwrites it with the application context before that initializer can run.
     */
    private static Context mContext;
    /**
     * Set to true only by token code "600001" and cleared by quitAKeyLoginPage.
     */
    public boolean isAkeyLoginShow = false;

    /**
     * Starts true, so the first token failure triggers the fallback; onTokenFailed clears it so
     * later failures do not switch pages again.
     */
    private boolean isInitSuccess = true;

    private AKeyLoginView(Context context) throws JSONException {
        // Must exist before initAliLogin, because the helper gets this listener when it is
        // created.
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String json) {
                TokenRet tokenRet = null;
                Log.e("AKeyLoginView", "onTokenSuccess=Json=" + json);
                LogUtils.d("onTokenSuccess：" + json);
                try {
                    tokenRet = TokenRet.fromJson(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only code "600000" leads to the server login request. Code "600001" only marks
                // the page as shown. Any other code, or JSON that fails to parse and leaves
                // tokenRet null, does nothing except set isInitSuccess.
                if (tokenRet != null && "600000".equals(tokenRet.getCode())) {
                    CommonUtils.doPointClickData(mContext, "EV-CK-LGFL-01", null, String.valueOf(AppConfig.appId));
                    goLogin(tokenRet);
                }
                if (tokenRet != null && "600001".equals(tokenRet.getCode())) {
                    isAkeyLoginShow = true;
                }
                // Any success callback sets the flag again, so a failure after it falls back once
                // more.
                isInitSuccess = true;
            }

            @Override
            public void onTokenFailed(String json) {
                // The loading indicator is hidden on every failure, even when the fallback is
                // skipped.
                mAlicomAuthHelper.hideLoginLoading();
                LogUtils.d("onTokenFailed：" + json);
                if (isInitSuccess) {
                    try {
                        initFailed();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    isInitSuccess = false;
                }
            }
        };
        try {
            initAliLogin(context);
        } catch (Exception e) {
            // No page holds this view yet: showAKeyLogin falls back once one does.
            mAlicomAuthHelper = null;
        }
    }

    /**
     * Stores the token and checks the network first: when offline it shows a toast and sends no
     * request; otherwise the helper goes with the token so the request can use the auth page.
     */
    private void goLogin(TokenRet tokenRet) {
        mTokenStr = tokenRet.getToken();
        if (!AndroidSystemUtils.isNetworkConnected(mContext)) {
            ToastUtils.show(mContext, mContext.getString(GetResUtils.getStringId(mContext, "network_disconnect_tips")));
            return;
        }
        LoginRequests.requestOneKeyLogin(mContext, mTokenStr, mAlicomAuthHelper);
    }

    // Created on first access, using the context stored by getInstance
    private static class InstanceHolder {
        /**
         * Built once, when getInstance first touches the holder; if the constructor throws
         * JSONException it stays null and every getInstance returns null.
         */
        private static AKeyLoginView instance;

        static {
            try {
                instance = new AKeyLoginView(mContext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The context passed in is reduced to its application context on every call, so a stored
     * Activity context cannot outlive its screen through the static field.
     */
    public static AKeyLoginView getInstance(Context context) {
        mContext = context.getApplicationContext();
        return InstanceHolder.instance;
    }


    /**
     * The helper is configured in order: logging follows the debug flag, SDK info comes from
     * AppConfig, the environment is checked, and then the page layouts and style are registered.
     */
    private void initAliLogin(Context context) {
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(context, mTokenResultListener);
        mAlicomAuthHelper.getReporter().setLoggerEnable(DebugHelper.getInstance().isDebugOn());
        mAlicomAuthHelper.setAuthSDKInfo(AppConfig.authSdkInfo);
        mAlicomAuthHelper.checkEnvAvailable(2);
        configLoginTokenPortDialog(context);
    }


    /**
     * The host is stored before anything else because initFailed and the title-bar callbacks read
     * it. The token request has a timeout of 5000, and each call registers the activity-result
     * listener again, which passes results to LoginResultDispatcher.
     */
    public void showAKeyLogin(Context context, AliLoginView aliLoginView) throws JSONException {
        this.aliLoginView = aliLoginView;
        // When an earlier failure cleared the flag, this falls back at once, and the token request
        // below is still made. Without an auth helper it falls back and requests nothing.
        if (!isInitSuccess || null == mAlicomAuthHelper) {
            initFailed();
        }
        if (null == mAlicomAuthHelper) {
            return;
        }
        mAlicomAuthHelper.getLoginToken(context, 5000);
        mAlicomAuthHelper.setActivityResultListener(new ActivityResultListener() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                Log.e("EDF-AKeyLoginView", " code : " + requestCode + ", resultCode : " + resultCode);
                LoginResultDispatcher.getInstance().onActivityResult(requestCode, resultCode, intent);
            }
        });
    }

    /**
     * AliLoginView calls this from its constructor, so each new host page gets its fallback even
     * after an earlier failure.
     */
    public void resetInitSuccess() {
        if (!isInitSuccess) {
            isInitSuccess = true;
        }
    }

    /**
     * Earlier registrations are removed first so that repeated calls do not stack layouts. Each
     * delegate wires its views when the SDK inflates that layout, and it uses the context captured
     * here.
     */
    private void configLoginTokenPortDialog(Context context) {
        if (null == mAlicomAuthHelper || null == context) {
            return;
        }
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        mAlicomAuthHelper.removeAuthRegisterViewConfig();

        mAlicomAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(GetResUtils.getLayoutId(context, "edf_login_title"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        setTitleBarView(context, view);
                    }
                })
                .build());
        mAlicomAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(GetResUtils.getLayoutId(context, "edf_custom_port_select_other_login"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        setOtherLoginView(context, view);
                    }
                })
                .build());
        setDialogStyle(context);
    }

    /**
     * The back button is visible only when LoginViewManager has a previous view; it returns to it,
     * while close ends the whole login.
     */
    private void setTitleBarView(Context context, View view) {
        ImageView back = view.findViewById(GetResUtils.getId(context, "edf_login_title_back"));
        if (aliLoginView.canGoBack()) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUtils.reportClickEvent(mContext, 9, "BACK");
                try {
                    backToOthers();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        ImageView logo = view.findViewById(GetResUtils.getId(context, "edf_login_title_logo"));

        // INVISIBLE, unlike GONE, keeps the logo's space in the title bar.
        if (AppConfig.showLogo)
            logo.setVisibility(View.VISIBLE);
        else
            logo.setVisibility(View.INVISIBLE);
        View close = view.findViewById(GetResUtils.getId(context, "edf_login_title_close"));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUtils.reportClickEvent(mContext, 9, "CLOSE");
                exitAKeyLogin();
            }
        });
    }

    /**
     * The text opens page type 1, and the row below it is filled with one item per entry in
     * SdkInitializer.loginMethods.
     */
    private void setOtherLoginView(Context context, View view) {
        TextView tv = view.findViewById(GetResUtils.getId(context, "select_other_tv"));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    launchOther();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CommonUtils.doPointClickData(mContext, "EV-CK-LGFL-14", null, String.valueOf(AppConfig.appId));
            }
        });
        LinearLayout ll = view.findViewById(GetResUtils.getId(context, "select_other_tail_type"));
        LoginOptionBar.getInstance().addHorizontalItems(ll, SdkInitializer.loginMethods);
    }

    /**
     * Builds a centered 330 by 270 dialog with the privacy box checked from the start. The logo
     * size is converted from 360 by 60 pixels with px2dp.
     */
    private void setDialogStyle(Context context) {
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne("《隐私政策》", AppConfig.privacyAgreementUrl)
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#F29948"))
                .setPrivacyState(true)
                .setPrivacyOffsetY(180)
                .setCheckboxHidden(false)
                .setUncheckedImgPath("login_unchecked")
                .setCheckedImgPath("login_check")
                .setCheckBoxWidth(15)
                .setCheckBoxHeight(15)
                .setNavHidden(true)
                .setNavColor(Color.TRANSPARENT)
                .setWebNavColor(Color.BLUE)
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setLogBtnWidth(300)
                .setLogBtnMarginLeftAndRight(15)
                .setLogBtnBackgroundPath("edf_layout_background_yellow")
                .setNavReturnHidden(true)
                .setLogoOffsetY(10)
                .setLogoWidth(AndroidSystemUtils.px2dp(context, 360.0F))
                .setLogoHeight(AndroidSystemUtils.px2dp(context, 60.0F))
                .setLogBtnOffsetY(55)
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                .setNumFieldOffsetY(25)
                .setSwitchOffsetY(115)
                .setSwitchAccTextSize(11)
                .setPageBackgroundPath("edf_account_background_white")
                .setNumberSize(18)
                .setLogBtnHeight(40)
                .setLogBtnTextSize(16)
                .setDialogWidth(330)
                .setDialogHeight(270)
                .setDialogBottom(false) //设置dialog在屏幕中位置，false代表居中;
                .create());
    }

    /**
     * The null check covers a helper that was cleared because initialization threw.
     */
    public void quitAKeyLoginPage() {
        isAkeyLoginShow = false;
        if (null != mAlicomAuthHelper) {
            mAlicomAuthHelper.quitLoginPage();
        }
    }

    /**
     * Closes the SDK page and all login pages, then reports code -1 with the "login_failure"
     * string to the login callback, if one is set.
     */
    public void exitAKeyLogin() {
        quitAKeyLoginPage();
        aliLoginView.dismissPage();
        if (LoginManager.getInstance().getLoginCallBack() != null && mContext != null) {
            LoginManager.getInstance().getLoginCallBack().onFailure(-1, GetResUtils.getString(mContext, "login_failure"));
        }
    }

    /**
     * Clears the flag and closes the SDK page before the host pops back to the previous login
     * page.
     */
    public void backToOthers() throws JSONException {
        quitAKeyLoginPage();
        aliLoginView.returnToOthers();
    }

    /**
     * Closes the SDK page and then asks the host for its fallback page.
     */
    public void initFailed() throws JSONException {
        quitAKeyLoginPage();
        aliLoginView.fallbackToOtherLogin();
    }

    /**
     * Opens page type 1, the same page the fallback shows.
     */
    public void launchOther() throws JSONException {
        quitAKeyLoginPage();
        aliLoginView.switchPage(1, null);
    }
}
