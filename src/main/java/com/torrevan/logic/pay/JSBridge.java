/*
 * Receives calls from the H5 page in a DWebView and turns them into SDK actions: payment
 * completion, token expiry, account switching, phone binding and rebinding, real-name
 * authentication, page refresh and a photo-permission query. The constructor reads the page URL
 * and its "data" query string from the hosting activity's intent and keeps that activity for later
 * calls. Most handlers act on the login, pay or anti-addiction singletons and answer the page with
 * the base class's returnString. zfFinishNotify and switchAccount also finish the activity, which
 * closes the web screen.
 */
package com.torrevan.logic.pay;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.ui.activity.WebCommonActivity;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.Constant;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * 和h5交互的桥
 */
public class JSBridge extends JSBridgeBase {
    /**
     * Cast from the constructor's Activity; finishing, the timing setters and the manager calls
     * all go through it.
     */
    private WebCommonActivity mActivity;
    private DWebView mDWebView;
    /**
     * Base URL from the intent extra "loadUrl"; refreshWebView does nothing while it is empty.
     */
    private String mLoadUrlStr;
    /**
     * 传过来的data参数--拼接成完整的loadUrl用的
     */
    private String params;
    /**
     * 更新公告栏通过接口的传递来处理
     */
    private JSBridgeBase.JSInterface jsInterface;

    /**
     * The activity must be a WebCommonActivity, or the cast below throws ClassCastException; the
     * AppConfig values are read once, at construction time.
     */
    public JSBridge(Activity activity, DWebView dWebView, JSInterface jsInterface, String appName) {
        super(activity,
                AppConfig.appId, AppConfig.sdkVersion, appName,
                AppConfig.gameId, AppConfig.channelId, AppConfig.subChannelId,
                AppConfig.deviceId, AppConfig.packageName, AppConfig.platform);
        mLoadUrlStr = activity.getIntent().getStringExtra("loadUrl");
        params = activity.getIntent().getStringExtra("data");
        this.mActivity = (WebCommonActivity) activity;
        this.mDWebView = dWebView;
        this.page = dWebView;
        this.jsInterface = jsInterface;
    }

    /**
     * An empty arg reports state 1. Otherwise arg is JSON whose "state" is required (getString
     * throws JSONException if it is absent) and is parsed as an int, so
     * {"state":"2","orderId":"A1"} reports 2. On every path that completes, the activity is
     * finished before the reply is returned.
     */
    public String zfFinishNotify(String arg) throws JSONException {
        if (TextUtils.isEmpty(arg)) {
            PayManager.getInstance().payCallbackHandler(mActivity, 1);
        } else {
            JSONObject jsonObject = new JSONObject(arg);
            String state = jsonObject.getString("state");
            String orderId = jsonObject.optString("orderId");
            String money = jsonObject.optString("money");
            String isReport = jsonObject.optString("isReport");
            LogUtils.e("zfFinish=" + arg);

            // State 2 counts as a successful payment here, but it is used only for logging.
            if (!TextUtils.isEmpty(state) && 2 == Integer.parseInt(state)) {
                LogUtils.d("pay success orderId=" + orderId + ", money= " + money + ", isReport= " + isReport);
            }
            // A non-empty pcPayOrderCode is reported together with the new orderId. The code is
            // reset to an empty string on both success and failure, so a later payment does not
            // report against it.
            if (!TextUtils.isEmpty(AppConfig.pcPayOrderCode)) {
                LoginRequests.reportQrCodePayState(mActivity, "PRE_ORDER", AppConfig.pcPayOrderCode, orderId, new IGameCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        String result = (String) data;
                        onReportSuccess(result);
                    }

                    @Override
                    public void onFailure(int code, String desc) {
                        LogUtils.i("PC支付上报失败，code=" + code + ",msg=" + desc);
                        AppConfig.pcPayOrderCode = "";
                    }

                    public void onReportSuccess(String result) {
                        LogUtils.i("PC支付成功完成上报");
                        AppConfig.pcPayOrderCode = "";
                    }
                });
            }
            // The report above is asynchronous, so this callback and the finish below run without
            // waiting for it.
            PayManager.getInstance().payCallbackHandler(mActivity, Integer.parseInt(state));
        }
        // 关闭WebView界面
        mActivity.finish();
        return returnString("zfFinishNotify");
    }

    /**
     * token失效
     */
    public String tokenInvalid(String arg) throws JSONException {
        // arg must be JSON with a numeric "statusCode", which goes to the notice view through the
        // JSInterface given at construction.
        JSONObject jsonObject = new JSONObject(arg);
        String statusCode = jsonObject.getString("statusCode");
        jsInterface.updateNoticeView(Integer.parseInt(statusCode));
        return returnString("tokenInvalid");
    }

    /**
     * 切换账号
     */
    public String switchAccount() throws JSONException {
        // Logout comes first, then the real-name query callback is cleared, and only then does the
        // web screen close.
        LoginManager.getInstance().logout(mActivity);
        AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();
        mActivity.finish();
        return returnString("switchAccount");
    }

    /**
     * H5内点击绑定/换绑按钮
     */
    public String bindPhone() throws JSONException {
        // Pending login callbacks are cleared, and bindPhoneRequested is already true when
        // startBindPhone runs. Returning null means the page gets no reply string, and
        // gotoAuthRealNameAuth below does the same.
        LoginManager.getInstance().clearPendingCallBack();
        AppConfig.bindPhoneRequested = true;
        LoginManager.getInstance().startBindPhone(mActivity);
        return null;
    }

    public String gotoAuthRealNameAuth() throws JSONException {
        AntiAddictionManager.getInstance().showNoticeView(mActivity);
        return null;
    }

    /**
     * 修改本地DB中绑定手机号
     */
    public String changeBindPhone(String arg) throws JSONException {
        // Only the first stored account whose userToken equals Constant.USER_TOKEN and whose
        // loginType is 1 or 9 gets newPhone as its userName and is saved. An empty newPhone
        // changes nothing, but the reply is still sent.
        JSONObject jsonObject = new JSONObject(arg);
        String newPhone = jsonObject.getString("newPhone");
        if (!TextUtils.isEmpty(newPhone)) {
            List<DBHelper.SdkAccount> list = AccountHelper.getDbAccountsList(mActivity);
            for (DBHelper.SdkAccount item : list) {
                if (item.userToken.equals(Constant.USER_TOKEN)) {
                    if (item.loginType == 1 || item.loginType == 9) {
                        item.userName = newPhone;
                        DBHelper.getDatabaseInstance(mActivity).updateAccount(item);
                        LogUtils.i("changBindPhone update success newPhone==" + newPhone);
                        break;
                    }
                }
            }
        }
        return returnString("changeBindPhone");
    }

    /**
     * Stores arg and the current time on the activity as the name and start of a timed action.
     */
    @Override
    public void bottomButtonCall(String arg) {
        mActivity.setTimeConsumeName(arg);
        mActivity.setStartTime(System.currentTimeMillis());
    }

    public String refreshWebView() throws JSONException {
        // For example, "page" with data "a=1" loads "page?a=1"; without data, the bare URL is
        // loaded.
        if (!TextUtils.isEmpty(mLoadUrlStr)) {
            String loadUrl;
            if (!TextUtils.isEmpty(params)) {
                loadUrl = mLoadUrlStr + "?" + params;
            } else {
                loadUrl = mLoadUrlStr;
            }
            mDWebView.loadUrl(loadUrl);
        }
        return returnString("refreshWebView");
    }

    /**
     * 相册权限状态：0 无界面，2 未授权，3 已授权
     */
    public String getPhotoLibraryStatus() throws JSONException {
        // 0 means there is no activity. Otherwise the status is 3, lowered to 2 on API 23 and
        // above when WRITE_EXTERNAL_STORAGE is not granted, because runtime permissions exist only
        // from that level.
        int status = 0;
        if (mActivity != null) {
            status = 3;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    status = 2;
                }
            }
        }
        JSONObject contentObject = null;
        try {
            contentObject = new JSONObject();
            contentObject.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is built by hand as {"method","platform":"1","content":{"status"}} so that the
        // status sits nested inside content.
        JSONObject responseObject = new JSONObject();
        responseObject.put("method", "getPhotoLibraryStatus");
        responseObject.put("platform", "1");
        responseObject.put("content", contentObject);
        return responseObject.toString();
    }
}
