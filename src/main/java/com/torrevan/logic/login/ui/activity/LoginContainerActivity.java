/*
 * Hosts the SDK login screens in one full-screen activity: it builds the title bar, login-method
 * bar and privacy footer, then asks LoginViewManager to show the requested login view inside it.
 * LoginViewManager keeps the current view type and drives navigation, and this activity exposes
 * visibility setters and the privacy state for it to use. Title and footer clicks are routed to
 * LoginViewManager or to the login, re-login and bind-phone callbacks held by the impl
 * LoginManager. The activity also serves as the WeChat event handler: a successful sign-in
 * response yields a code that LoginRequests exchanges for a token before the activity finishes.
 */
package com.torrevan.logic.login.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.DevUtil;
import com.torrevan.baselib.utils.ErrorCode;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.thirdparty.LoginManager;
import com.torrevan.logic.login.thirdparty.LoginResultDispatcher;
import com.torrevan.logic.login.ui.view.LoginOptionBar;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.logic.view.DebugPanelActivity;
import com.torrevan.plugin.point.utils.GUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Container Activity
 */
public class LoginContainerActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IWXAPIEventHandler {
    // Main layout
    LinearLayout containerLayout;
    // Base layout
    LinearLayout baseLayout;
    // Title layout
    RelativeLayout titleLayout;
    ImageView backButton;
    ImageView closeButton;
    ImageView logoView;

    // Type selection layout
    LinearLayout typeLayout;

    // Privacy policy layout
    LinearLayout privacyLayout;
    CheckBox privacyCheck;
    TextView userPrivacyText;
    TextView privacyPolicyText;

    /**
     * Mirrors the checkbox through onCheckedChanged and starts false; isPrivacyAccepted reads it
     * only while the privacy footer is enabled.
     */
    boolean privacyChecked;

    /**
     * Built once when the class loads; the host can be overridden by the sdk.wechat.api.host
     * system property, and the string ends at the appid parameter for the request code to
     * complete.
     */
    private static final String WECHAT_TOKEN_URL = System.getProperty("sdk.wechat.api.host", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid=";
    TextView versionText;
    /**
     * Counts rapid taps on the version text; a tap more than clickIntervalMs after the previous
     * one resets it to zero.
     */
    private int clickCount = 0;
    private long clickIntervalMs = 500L;
    private long lastClickTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Hands the launch intent and this activity, as the WeChat event handler, to the
        // third-party login manager before any view exists.
        LoginManager.getInstance().init(this,getIntent(),this);
        setupImmersiveMode();
        setContentView(GetResUtils.getLayoutId(this, "edf_login_container"));

        containerLayout = findViewById(GetResUtils.getId(this, "edf_login_container"));
        // Initialize main layout UI
        bindViews();
        closeButton.setVisibility(View.VISIBLE);
        // Registers this activity so LoginViewManager can place its views in the container and
        // call the visibility setters.
        LoginViewManager.getInstance().setContainerActivity(this);

        com.torrevan.plugin.utils.Logger.e("EDF", "ActivityName==" + LoginContainerActivity.this.getClass().getName());

        // Restored WXEntryActivity: reopen the current view
        if (this.getClass().getName().contains("WXEntryActivity") && savedInstanceState != null) {
            try {
                LoginViewManager.getInstance().reopenCurrent();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A missing loginType extra falls back to type 1.
            int type = getIntent().getIntExtra("loginType", 1);
            String bindPhone = getIntent().getStringExtra("bindPhone");
            // A non-empty bindPhone extra hides the login-method bar and, below, is parsed as the
            // JSON parameters of the first view.
            if (!TextUtils.isEmpty(bindPhone)) {
                setTypeVisibility(View.GONE);
            }
            // On recreation the type kept by LoginViewManager wins over the intent extra, so the
            // user stays on the view they had open.
            if (savedInstanceState != null) {
                // After recreation, use the current view type
                type = LoginViewManager.getInstance().getCurrentType();
            }
            // Login type 9 hides the base layout
            if (9 == type) {
                setBaseVisibility(View.INVISIBLE);
            }
            try {
                JSONObject params = new JSONObject();
                if (!TextUtils.isEmpty(bindPhone)) {
                    // Malformed bindPhone JSON lands in the catch below, and then no view is
                    // shown.
                    params = new JSONObject(bindPhone);
                }
                LoginViewManager.getInstance().showLoginView(type, params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        GUtils.setWebViewUA(this);
    }

    // Immersive mode setting
    protected void setupImmersiveMode() {
        // Notch support (full screen)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P on, the status bar turns translucent and content may extend into a
            // display cutout along the short edges.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // Immersive fullscreen
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Initialize all views
     */
    private void bindViews() {
        baseLayout = findViewById(GetResUtils.getId(this, "edf_login_base_ll"));
        titleLayout = findViewById(GetResUtils.getId(this, "edf_login_title"));
        backButton = findViewById(GetResUtils.getId(this, "edf_login_title_back"));
        closeButton = findViewById(GetResUtils.getId(this, "edf_login_title_close"));
        logoView = findViewById(GetResUtils.getId(this,"edf_login_title_logo"));
        typeLayout = findViewById(GetResUtils.getId(this, "edf_login_tail_type"));
        privacyLayout = findViewById(GetResUtils.getId(this, "edf_login_tail_privacy"));
        privacyCheck = findViewById(GetResUtils.getId(this, "edf_login_tail_privacy_check"));
        userPrivacyText = findViewById(GetResUtils.getId(this, "edf_login_tail_privacy_user"));
        privacyPolicyText = findViewById(GetResUtils.getId(this, "edf_login_tail_privacy_privacy"));
        // Listeners are attached before updateLoginViews sets the default check, so that call can
        // update privacyChecked.
        privacyCheck.setOnCheckedChangeListener(this);

        userPrivacyText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Without an initialized SDK only a toast shows; the login-method bar, privacy defaults
        // and version-text listener are left unset.
        if (!SdkInitializer.sdkInitialized) {
            ToastUtils.show(this, GetResUtils.getString(this, "sdk_init_fail_tips"));
            return;
        }
        LoginOptionBar.getInstance().addHorizontalItems(typeLayout,SdkInitializer.loginMethods);
        // Set privacy policy and user agreement
        updateLoginViews();

        versionText = findViewById(GetResUtils.getId(this, "edf_login_sdk_version"));
        versionText.setOnClickListener(this);
    }

    /**
     * Applies AppConfig flags to the footer and logo, so it can be called again after the
     * configuration changes.
     */
    public void updateLoginViews() {
        int visibility = AppConfig.showPrivacy ? View.VISIBLE : View.GONE;
        setPrivacyVisibility(visibility);
        if (AppConfig.showLogo) {
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }
        //mark default value
        privacyCheck.setChecked(AppConfig.privacyDefaultChecked);
    }

    /**
     * Get main layout
     *
     * @return LinearLayout
     */
    public LinearLayout getContainerLayout() {
        return containerLayout;
    }

    /**
     * Set title layout display
     *
     * @param visibility View.VISIBLE, View.GONE
     */
    public void setTitleVisibility(int visibility) {
        titleLayout.setVisibility(visibility);
    }

    /**
     * Set login type display
     *
     * @param visibility View.VISIBLE, View.GONE
     */
    public void setTypeVisibility(int visibility) {
        typeLayout.setVisibility(visibility);
    }

    /**
     * Set privacy policy & user agreement display
     *
     * @param visibility View.VISIBLE, View.GONE
     */
    public void setPrivacyVisibility(int visibility) {
        // With showPrivacy off the footer stays GONE whatever visibility is passed in.
        if (AppConfig.showPrivacy) {
            privacyLayout.setVisibility(visibility);
        } else {
            privacyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Set fragment (this view) display
     *
     * @param visibility View.VISIBLE, View.GONE
     */
    public void setBaseVisibility(int visibility) {
        baseLayout.setVisibility(visibility);
    }

    /**
     * Set back button display
     *
     * @param visibility View.VISIBLE, View.GONE
     */
    public void setBackVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    /**
     * Set close button display
     *
     * @param visibility View.VISIBLE, View.GONE
     */
    public void setCloseVisibility(int visibility) {
        closeButton.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            LoginUtils.reportClickEvent(this, LoginViewManager.getInstance().getCurrentType(), "BACK");
            try {
                //bind phone back event
                if (LoginViewManager.getInstance().getCurrentType() == 11) {
                    String bindPhone = getIntent().getStringExtra("bindPhone");
                    if (TextUtils.isEmpty(bindPhone)) {
                        LoginViewManager.getInstance().goBack();
                    } else {
                        LoginViewManager.getInstance().goBackWithData(bindPhone);
                    }
                } else {
                    LoginViewManager.getInstance().goBack();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (v == closeButton) {
            // Clears the in-progress flag so another login can start after the screen closes.
            if (AppConfig.loginInProgress) {
                AppConfig.loginInProgress = false;
            }
            LoginUtils.reportClickEvent(this, LoginViewManager.getInstance().getCurrentType(), "CLOSE");
            // The impl LoginManager holds the app callbacks and is written out in full because the
            // thirdparty LoginManager has the same simple name; a pending callback takes
            // precedence, a re-login closes silently, and otherwise the login callback gets code
            // -1.
            if (com.torrevan.logic.manager.impl.LoginManager.getInstance().getPendingCallBack() != null) {
                com.torrevan.logic.manager.impl.LoginManager.getInstance().getPendingCallBack().onComplete();
            } else  if (AppConfig.isReLogin) {
                // Re-login: closing the page does not report a login failure
                AppConfig.isReLogin = false;
            } else if (com.torrevan.logic.manager.impl.LoginManager.getInstance().getLoginCallBack() != null) {
                com.torrevan.logic.manager.impl.LoginManager.getInstance().getLoginCallBack().onFailure(-1, GetResUtils.getString(this, "login_failurelogin_cancel"));
            }
            // Checked on its own, so a bind-phone caller receives code -2 whichever branch above
            // ran.
            if (com.torrevan.logic.manager.impl.LoginManager.getInstance().getBindPhoneCallBack() != null) {
                com.torrevan.logic.manager.impl.LoginManager.getInstance().getBindPhoneCallBack().onFailure(-2, getString(GetResUtils.getStringId(this, "edf_exit_cancel")));
            }
            // Runs after all callbacks have been notified.
            LoginViewManager.getInstance().clearAndClose();
        } else if (v == userPrivacyText) {
            LoginUtils.reportClickEvent(this, LoginViewManager.getInstance().getCurrentType(), "USERPRIVACY");
            LoginViewManager.getInstance().openWebPage(AppConfig.userAgreementUrl);
        } else if (v == privacyPolicyText) {
            LoginUtils.reportClickEvent(this, LoginViewManager.getInstance().getCurrentType(), "PRIVACYPOLICY");
            LoginViewManager.getInstance().openWebPage(AppConfig.privacyAgreementUrl);
        } else if (v == versionText) {
            // Example: six taps, each within 500 ms of the previous one, take the count from 0 to
            // 5 and show the version string; five more reach 10.
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime <= clickIntervalMs) {
                clickCount++;
            } else {
                clickCount = 0; // Reset count when clicks are not consecutive
            }
            lastClickTime = currentTime;

            if (clickCount == 5) {
                versionText.setText("v1.5.0");
            } else if (clickCount >= 10) {
                // With the debug flag off the count keeps rising past 10 and nothing more happens
                // until a slow tap resets it.
                if (ConstantUtils.isDebugPanel) {
                    clickCount = 0;
                    versionText.setText("");
                    startActivity(new Intent(this, DebugPanelActivity.class));
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean check) {
        privacyChecked = check;
        LoginUtils.reportClickEvent(this, LoginViewManager.getInstance().getCurrentType(), "CHECKBOXPRIVACY");
    }

    /**
     * Get privacy policy acceptance status
     * @return true: accepted, false: not accepted
     */
    public boolean isPrivacyAccepted() {
        // When the privacy footer is hidden, login is never blocked on consent.
        if (AppConfig.showPrivacy) {
            return privacyChecked;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("EDF","Container Activity onActivityResult code = "+requestCode);
        // Request code 1 is not forwarded; every other result goes to LoginResultDispatcher for
        // the third-party login flows.
        if(1 != requestCode) {
            LoginResultDispatcher.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls, such as the bindPhone lookup in
        // onClick, see the new extras.
        setIntent(intent);
        // Lets the third-party manager dispatch a callback intent delivered to this existing
        // instance.
        LoginManager.getInstance().handleIntent(intent,this);
    }

    @Override
    public void finish() {
        super.finish();
        LogUtils.d("LoginContainerActivity finish");
    }


    // WechatAPI onResp callback IWXAPIEventHandler
    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.d("LoginContainerActivity  onReq ="+baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.d("baseResp=="+baseResp.errCode+"msg:"+baseResp.errStr);
        // Only sign-in responses are acted on; any other type is just logged above.
        if(ConstantsAPI.COMMAND_SENDAUTH == baseResp.getType()){
            // ERR_AUTH_DENIED and ERR_USER_CANCEL fall through to default on purpose.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    handleAuthResponse(baseResp);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Denial, cancel and every other error code show the same tip with THIRD_PARTY_CUSTOM_ERROR.
                default:
                    ErrorTipsUtils.showErrorTips(this,GetResUtils.getString(this,"third_party_custom_error"),ErrorCode.THIRD_PARTY_CUSTOM_ERROR
                                    ,GetResUtils.getString(this,"login_third_party_failure"));
                    break;
            }
        }
    }

    /**
     * Only reached with ERR_OK; it passes the sign-in code on and then closes this activity.
     */
    private void handleAuthResponse(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            String code = resp.code;
            // An empty code returns before finish, so the activity stays open with no tip shown.
            if (TextUtils.isEmpty(code)) {
                return;
            }
            // The token request receives this activity as its context together with the code and
            // the token URL prefix.
            LoginRequests.requestWechatToken(LoginContainerActivity.this, code,WECHAT_TOKEN_URL);

        } else {
            // A response of another class shows a THIRD_PARTY_SDK_ERROR tip and still finishes.
            ErrorTipsUtils.showErrorTips(this,GetResUtils.getString(this,"third_party_sdk_error"),ErrorCode.THIRD_PARTY_SDK_ERROR
                ,GetResUtils.getString(this,"login_wechat_fail"));
        }
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tests the event's own key code, not the keyCode argument; consuming it stops the system
        // back key from closing the screen, leaving back navigation to the title-bar button.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            // Not responding to hard back
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Resources getResources() {
        // Resources always pass through DevUtil, wrapping what the framework returns.
        return DevUtil.getResources(this, super.getResources());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by DevUtil before the framework attaches it, so the wrapped
        // context is in place before onCreate.
        super.attachBaseContext(DevUtil.attachBaseContext(newBase));
    }
}
