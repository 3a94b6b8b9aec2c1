/*
 * Answers calls from the real-name web page shown in WebRealNameActivity: it updates the notice
 * view when the token is reported invalid, reports a 206 logout and closes the page on account
 * switch, closes the page after verification completes, and reloads the page on request. The
 * constructor hands the current Constant values to the base bridge and reads the page address and
 * its parameters from the launching intent.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.app.Activity;
import android.text.TextUtils;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.view.WebRealNameActivity;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class JSBridge extends JSBridgeBase {
    private WebRealNameActivity mActivity;
    private DWebView mDWebView;
    private String mLoadUrlStr;
    private String params;
    private JSInterface jsInterface;


    public JSBridge(Activity activity, DWebView webView, JSInterface jsInterface, String sdk_version, String channelName) {
        super(activity,  Constant.USER_TOKEN, Constant.SERVER_URL, sdk_version,
                channelName, Constant.gameConventionUrl, Constant.childRuleUrl, Constant.privacyAgreementUrl, Constant.userAgreementUrl, "", Constant.isShowLogo);

        // The activity must be a WebRealNameActivity; any other type fails this cast.
        this.mActivity = (WebRealNameActivity) activity;
        this.mDWebView = webView;
        this.mLoadUrlStr = activity.getIntent().getStringExtra("loadUrl");
        this.params = activity.getIntent().getStringExtra("data");
        this.jsInterface = jsInterface;
    }


    @Override
    public void bottomButtonCall(String result) {
    }

    /**
     * token失效时，根据状态码更新提示视图
     */
    public String tokenInvalid(String arg) throws JSONException {
        // statusCode must be present and numeric, otherwise a JSONException or
        // NumberFormatException propagates to the caller.
        String statusCode = new JSONObject(arg).getString("statusCode");

        jsInterface.updateNoticeView(Integer.parseInt(statusCode));

        return returnString("tokenExpired");
    }

    /**
     * 游戏中退出帐号
     */
    public String switchAccount() throws JSONException {

        if (mActivity != null) {
            // Requires an anti callback to be registered on AntiAddictionManager.
            AntiAddictionManager.getInstance().getAntiCallback().state(206, GetResUtils.getString(mActivity, "login_invalid"));
            mActivity.finish();
        }

        return returnString("switchAccount");
    }

    /**
     * 实名认证完成
     */
    public String realNameAuthComplete() throws JSONException {
        if (mActivity != null) {
            // Dismissal is posted to the UI thread and the activity is finished right after,
            // without waiting for it.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TipDialog.dismissTip();
                }
            });
            mActivity.finish();
        }
        return returnString("realNameAuthComplete");
    }


    /**
     * 刷新web页面
     */
    public String refreshWebView() throws JSONException {
        if (!TextUtils.isEmpty(mLoadUrlStr)) {
            // The intent's data extra is appended after '?' only when present; without a loadUrl
            // nothing is reloaded.
            String url = !TextUtils.isEmpty(params) ? mLoadUrlStr + "?" + params : mLoadUrlStr;
            mDWebView.loadUrl(url);
        }

        return returnString("refreshWebView");
    }
}
