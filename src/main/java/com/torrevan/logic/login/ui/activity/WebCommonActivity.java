/*
 * Hosts a full-screen DWebView for web pages such as pay and account pages, with an optional
 * back/forward/refresh bar placed at the top or bottom. onCreate reads the URL, extra query data
 * and pay flag from the Intent and inflates the layout. initView then wires the views, places the
 * bar and configures the web view, which loads the page as its last step. The WebViewClient sends
 * pay-client scheme links to outside apps, adds a Referer for one host, and swaps in bundled
 * offline pages on network errors, while JSBridge carries real-name results, phone binding and
 * timing reports to the page. The refresh button and orientation changes tear down and re-inflate
 * the whole view tree, so state that must survive, such as loadUrlStr, intentLaunched and
 * positionBean, lives in fields rather than views.
 */
package com.torrevan.logic.login.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torrevan.baselib.data.WebViewPositionBean;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidBug5497Workaround;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.BaseActivity;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.dialog.LoadingDialog;
import com.torrevan.logic.api.ApiPaths;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.JSBridge;
import com.torrevan.logic.pay.PayRequestHelper;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.bean.InitBean;
import com.torrevan.plugin.antiaddiction.util.Constant;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class WebCommonActivity extends BaseActivity implements View.OnClickListener, JSBridgeBase.JSInterface {

    /**
     * Sent as the Referer header for the host matched in shouldOverrideUrlLoading and, when
     * non-empty, used as the prefix that marks a URL as part of the pay domain.
     */
    String referer = ApiPaths.payDomainUrl;

    /**
     * 网页视图
     **/
    private DWebView webView;
    /**
     * Built anew in configureWebView on every view rebuild; the methods that push results to the
     * page depend on it, and reportTimeConsume skips reporting while it is still null.
     */
    private JSBridge jsBridge;

    /**
     * Read once in onCreate and reused by applyBarLayout on every rebuild and every dynamic-layout
     * navigation, so the bar keeps the same placement for the life of the activity.
     */
    private WebViewPositionBean positionBean = null;


    /*** loading dialog ***/
    private LoadingDialog loadingDialog = null;
    /*** 下面的  返回 前进 刷新 bar  Layout **/
    private LinearLayout utilsBarLayout;
    /**
     * Written by applyBarLayout and read by onReceivedError to choose which bundled offline page
     * to show.
     */
    private boolean utilsBarHidden;
    private ImageView backButton;
    private ImageView forwardButton;

    private ImageView refreshButton;
    /***
     * webView加载的URl地址
     **/
    private String loadUrlStr;
    /**
     * Keeps the launch URL unchanged while loadUrlStr follows navigation; navigateHistory falls
     * back to it when going back to the first page.
     */
    private String originalUrl;
    /**
     * Stops a pay-client link from starting the outside app more than once per visit; cleared in
     * onResume, when the launch throws, and in onDestroy.
     */
    private boolean intentLaunched = false;
    /**
     * When true, closing the page reports a pay callback, orientation changes do not rebuild the
     * view, and onDestroy schedules a delayed ad report.
     */
    private boolean isPay;
    /**
     * Set only by onConfigurationChanged; stays false until the first orientation change is
     * received.
     */
    private boolean portrait;
    /**
     * Appended to loadUrlStr as a query string by loadPage.
     */
    private String extraData;

    /**
     * Created only in pay mode, matching its single use in onDestroy, which is guarded by the same
     * flag.
     */
    private Handler handler;

    private WeakReference<WebCommonActivity> weakActivity;

    private LinearLayout backGameLayout;

    /**
     * Single-Uri callback used by the older openFileChooser variants; onActivityResult answers it
     * once and clears it.
     */
    private ValueCallback<Uri> uploadMessage;

    /****** token过期 *******/
    FrameLayout tokenExpiredLayout;
    Button reLoginButton;

    /**
     * 拉起支付客户端后显示的进度条
     **/
    private ProgressBar progressBar;

    /**
     * The order matters: the title feature must be requested before setContentView, otherwise the
     * platform throws, and the bar is placed only once the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity = this;
        intentLaunched = false;

        // Registers this page with LoginViewManager so that code outside the activity can reach
        // it.
        LoginViewManager.getInstance().setWebActivity(this);
        String urlStr = getIntent().getStringExtra("loadUrl");
        loadUrlStr = urlStr;
        originalUrl = urlStr;
        extraData = getIntent().getStringExtra("data");
        // The pay flag defaults to false when the Intent does not carry it.
        isPay = getIntent().getBooleanExtra("isPay", false);
        if (isPay) {
            handler = new Handler();
        }
        //获取显示类型
        WebViewPositionBean displayModeBean = AndroidSystemUtils.getDisplayModeValue();
        positionBean = displayModeBean;
        // At this point utilsBarLayout is still null, so this call returns at once; the bar is
        // actually placed by the call inside initView.
        applyBarLayout(displayModeBean);
        weakActivity = new WeakReference<>(this);
        int layoutId = findLayoutId("edf_ui_common_webview");
        // Layouts and views are looked up by resource name, the same way rebuildWebView does it.
        setContentView(layoutId);
        initView();
        initData();
        AndroidBug5497Workaround.assistActivity(mActivity);
        // Applied here and again in every onResume, so the full-screen window state is restored
        // after returning from another app.
        setupWindowFlags();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves AppConfig.token to the "USER" preferences under "TOKEN" each time the system saves
        // this activity's state.
        SharedPreferencesUtils.saveValueToXML(WebCommonActivity.this, "USER", "TOKEN", AppConfig.token);
    }

    @Override
    public void onClick(View view) {
        // Leaving the page: in pay mode the code 0 is reported to payCallbackHandler first, then
        // the elapsed time is reported and the real-name callback is cleared before finishing.
        if (view == backGameLayout) {//退出整个页面
            if (isPay) {
                PayManager.getInstance().payCallbackHandler(getApplicationContext(), 0);
            }
            reportTimeConsume();
            AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();
            finish();
        } else if (view == backButton) {
            if (webView.canGoBack()) {
                // navigateHistory must run before goBack because it reads the list's current index
                // before the move happens.
                navigateHistory(webView, true);
                webView.goBack();
            }
            reportTimeConsume();
        } else if (view == forwardButton) {
            if (webView.canGoForward()) {
                navigateHistory(webView, false);
                webView.goForward();
            }
            reportTimeConsume();
        } else if (view == refreshButton) {
            // Refresh rebuilds the entire view tree instead of calling reload, so the page is
            // loaded again from loadUrlStr with an empty history.
            rebuildWebView();
            reportTimeConsume();
        } else if (view == reLoginButton) {
            // Reports the code 206 to payCallbackHandler and hides the token-expired overlay.
            PayManager.getInstance().payCallbackHandler(getApplicationContext(), 206);
            tokenExpiredLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        // Any open dialog is dismissed first, so at most one loading dialog is showing;
        // onProgressChanged closes it once the page reaches 100.
        cancelLoading();
        if (mActivity != null) {
            loadingDialog = new LoadingDialog(mActivity);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
    }

    @Override
    public void cancelLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showLoading always builds a
        // fresh dialog.
        loadingDialog = null;
    }

    /**
     * Also called by rebuildWebView right after setContentView, so every view field is pointed at
     * the newly inflated tree.
     */
    @Override
    public void initView() {
        webView = (DWebView) findViewId("login_user_web_webview");
        utilsBarLayout = (LinearLayout) findViewId("login_user_web_ll");
        progressBar = (ProgressBar) findViewId("login_user_web_progressbar");
        backButton = (ImageView) findViewId("login_user_web_back");
        backButton.setOnClickListener(this);
        forwardButton = (ImageView) findViewId("login_user_web_forward");
        forwardButton.setOnClickListener(this);
        refreshButton = (ImageView) findViewId("login_user_web_refresh");
        refreshButton.setOnClickListener(this);
        backGameLayout = (LinearLayout) findViewId("login_user_web_back_game");
        backGameLayout.setOnClickListener(this);
        tokenExpiredLayout = findViewById(GetResUtils.getId(this, "addiction_tokenExpired"));
        reLoginButton = findViewById(GetResUtils.getId(this, "addiction_reLogin"));
        reLoginButton.setOnClickListener(this);


        // Runs once utilsBarLayout and webView exist, and before configureWebView starts loading
        // the page.
        applyBarLayout(positionBean);

        configureWebView();
    }

    /**
     * Shows or hides the bar from the bean and pins the bar and the web view to opposite edges; it
     * does nothing until both the bean and the bar view are present.
     */
    private void applyBarLayout(WebViewPositionBean positionBean) {
        if (positionBean == null) {
            return;
        }
        if (utilsBarLayout == null) {
            return;
        }
        // Only the value 1 shows the bar; any other value hides it.
        if (1 == positionBean.getWebUtilsBarVisible()) {
            utilsBarLayout.setVisibility(View.VISIBLE);
            utilsBarHidden = false;
        } else {
            utilsBarLayout.setVisibility(View.GONE);
            utilsBarHidden = true;
        }
        RelativeLayout.LayoutParams utilsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Position 0 puts the bar at the top with the web view below it; any other value puts the
        // bar at the bottom with the web view above it.
        if (positionBean.getWebUtilsBarPosition() == 0) {//顶部
            // Adding a rule with anchor 0 removes it, so only one edge rule remains on each set of
            // parameters.
            utilsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            utilsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            webParams.addRule(RelativeLayout.ABOVE, 0);
            // The web view is anchored to the bar by its id, so it fills whatever space the bar
            // leaves free.
            webParams.addRule(RelativeLayout.BELOW, GetResUtils.getId(mActivity, "login_user_web_ll"));

        } else {//底部
            utilsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            utilsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            webParams.addRule(RelativeLayout.BELOW, 0);
            webParams.addRule(RelativeLayout.ABOVE, GetResUtils.getId(mActivity, "login_user_web_ll"));
        }
        utilsBarLayout.setLayoutParams(utilsParams);
        webView.setLayoutParams(webParams);
    }

    /**
     * Sets up the WebSettings, the JS bridge, the WebViewClient and the chrome client, and then
     * starts the first load.
     */
    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // A text zoom of 100 keeps page text from following the system font size.
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);
        // A wide viewport together with overview mode fits the page's width to the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom is left on, but the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        //设置WebView支持访问File协议文件
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        //设置编码集
        settings.setDefaultTextEncodingName("utf-8");

        //禁用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // AppConfig.bridgeConfig is passed to the bridge as a string.
        jsBridge = new JSBridge(this, webView, this, String.valueOf(AppConfig.bridgeConfig));

        // Registered without a namespace, so the page calls the bridge's methods by their plain
        // names.
        webView.addJavascriptObject(jsBridge, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e("pay :" + url);
                // Pay-client scheme links are opened with ACTION_VIEW in an outside app, and the
                // progress bar stays visible until onResume or the next in-domain URL hides it.
                if (url.startsWith("weixin://") || url.startsWith("alipays://")) { // 如果是调起微信或者支付宝客户端
                    if (!intentLaunched) {
                        intentLaunched = true;
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            progressBar.setVisibility(View.VISIBLE);
                        } catch (Exception exc) {
                            // If no app can take the link, the flag is cleared so a later tap can
                            // try again; only the first scheme shows the missing-client toast.
                            intentLaunched = false;
                            if (url.startsWith("weixin://")) {
                                ToastUtils.show(mActivity, mActivity.getString(GetResUtils.getStringId(mActivity, "pay_no_client")));
                            }
                        }
                    }
                } else if (url.contains("https://wx.tenpay.com")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    LogUtils.d("referer=" + referer);
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                } else if ((!TextUtils.isEmpty(referer) && url.startsWith(referer)) || progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                    // A URL containing display_mode becomes the new loadUrlStr, so a later rebuild
                    // reloads it, and the bar layout is applied again.
                    if (url.contains("display_mode")) {//进入动态布局,刷新UI
                        Log.e("EDF", " mLoadUrlStr shouldOverrideUrlLoading = " + url);
                        loadUrlStr = url;
                        applyBarLayout(positionBean);
                    }
                    view.loadUrl(url);
                } else {
                    if (url.contains("display_mode")) {//进入动态布局,刷新UI
                        Log.e("EDF", " mLoadUrlStr shouldOverrideUrlLoading = " + url);
                        loadUrlStr = url;
                        applyBarLayout(positionBean);
                    }
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load; the page is never allowed to proceed.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only timeouts, name-lookup failures and connection failures swap in an offline
                // page; other errors keep the default behaviour.
                switch (errorCode) {
                    case WebViewClient.ERROR_TIMEOUT://网络超时
                    case WebViewClient.ERROR_HOST_LOOKUP://域名解析失败
                    case WebViewClient.ERROR_CONNECT://连接异常
                        // about:blank is loaded first to clear the error page before the bundled
                        // page replaces it.
                        view.loadUrl("about:blank");
                        // index2.html is used when the bar is hidden and index.html when it is
                        // shown.
                        if (utilsBarHidden) {
                            view.loadUrl("file:///android_asset/local_edf/index2.html");
                        } else {
                            view.loadUrl("file:///android_asset/local_edf/index.html");
                        }
                        break;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeHandler());

        // Loading is the last step, so the bridge and both clients are in place before the first
        // request.
        loadPage();

    }

    /**
     * Without a network connection it shows a toast and loads nothing; an empty loadUrlStr also
     * loads nothing, and the loading dialog is never shown in either case.
     */
    private void loadPage() {
        if (!AndroidSystemUtils.isNetworkConnected(mActivity)) {
            toast(mActivity.getString(findStringId("network_disconnect")));
            return;
        }
        LogUtils.e("setWebviewLoadUrl mLoadUrlStr " + loadUrlStr);

        if (!TextUtils.isEmpty(loadUrlStr)) {
            showLoading();
            String mLoadUrl = loadUrlStr;
            if (!TextUtils.isEmpty(extraData)) {
                mLoadUrl = loadUrlStr + "?" + extraData;
            }
            webView.loadUrl(mLoadUrl);
        }
    }

    /**
     * Registers the real-name query callback, which turns an InitBean into {"status": 1 or 0} and
     * sends it to the page as gotoAuthRealNameAuth; it is registered again on every rebuild.
     */
    @Override
    public void initData() {
        AntiAddictionManager.getInstance().setRealNameQueryCallBack(new AntiAddictionManager.RealNameQueryResultCallBack() {
            @Override
            public void result(InitBean data) {
                if (data == null) {
                    return;
                }
                try {
                    JSONObject myJSONObject = new JSONObject();
                    String realNameStatus = data.getRealNameStatus();
                    // An empty status falls back to the id: a non-empty realNameId gives 1,
                    // otherwise 0.
                    if (TextUtils.isEmpty(realNameStatus)) {
                        String realNameId = data.getRealNameId();
                        if (!TextUtils.isEmpty(realNameId)) {
                            myJSONObject.put("status", 1);
                        } else {
                            myJSONObject.put("status", 0);
                        }
                    } else if (Constant.ADDICTION_NPPA_SUC.equals(realNameStatus) || Constant.ADDICTION_THIRD_SUC.equals(realNameStatus)) {
                        myJSONObject.put("status", 1);
                    } else {
                        myJSONObject.put("status", 0);
                    }
                    jsBridge.returnString("gotoAuthRealNameAuth", myJSONObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e("=========onPause ========= ");
        if (webView != null) {
            // Forwards the pause to the web view; onResume forwards the resume the same way.
            webView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e("=========onStop ========= ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e("=========onResume ========= ");
        if (webView != null) {
            webView.onResume();
        }
        // Back from the pay client: the next pay link may launch it again.
        intentLaunched = false;
        // Hides the bar that was shown when the pay client launched, because the user has now come
        // back.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        setupWindowFlags();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            intentLaunched = false;
            webView.clearCache(true);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;

        }
        if (isPay) {
            // After 4000 ms, and only if the game activity is still set, ads are fetched and
            // reported through that activity, since this one is already gone.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PayManager.getInstance().getGameActivity() != null) {
                        PayRequestHelper.fetchAndReportAds(PayManager.getInstance().getGameActivity());
                    }
                }
            }, 4000);
        }
        // A closed page no longer takes the real-name query's result, which would keep the next
        // login from finishing.
        AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();
        super.onDestroy();
        LogUtils.e("=========onDestroy ========= ");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back-key event, both down and up, is consumed, so the hardware back key neither
        // navigates nor closes the page; only backGameLayout closes it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void updateNoticeView(int code) {
        // The code 1101 shows the token-expired overlay; any other code hides it.
        if (1101 == code) {
            tokenExpiredLayout.setVisibility(View.VISIBLE);
        } else {
            tokenExpiredLayout.setVisibility(View.GONE);
        }
    }

    public void sendBindPhone(JSONObject data) throws JSONException {
        // Passes the data to the page as bindPhone; jsBridge must already have been built by
        // configureWebView.
        jsBridge.returnString("bindPhone", data);
    }

    private String timeConsumeName;
    public void setTimeConsumeName(String timeConsumeName) {
        this.timeConsumeName = timeConsumeName;
    }
    private long startTime;
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    /**
     * Reports the time span under timeConsumeName through the bridge; without a name nothing is
     * sent, and a startTime of 0 is replaced by the current time.
     */
    private void reportTimeConsume() {
        if (TextUtils.isEmpty(timeConsumeName)) {
            return;
        }
        if (startTime == 0) {
            // For example, with startTime 0 at 1500 ms both start and end are 1500, giving a zero
            // span; with startTime 1000 the report is 1000 to 1500.
            startTime = System.currentTimeMillis();
        }
        long endTime = System.currentTimeMillis();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timeConsumeName", timeConsumeName);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Neither the name nor startTime is reset after a report, so each toolbar click reports
        // again from the same start.
        if (jsBridge == null)
            return;
        try {
            jsBridge.reportTimeConsume(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class WebChromeHandler extends WebChromeClient {
        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), fileChooserRequestCode);
        }

        // For Lollipop 5.0+ Devices
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A callback still waiting is answered with null first, so each callback the WebView
            // hands over is completed exactly once.
            if (WebCommonActivity.this.filePathCallback != null) {
                WebCommonActivity.this.filePathCallback.onReceiveValue(null);
                WebCommonActivity.this.filePathCallback = null;
            }
            WebCommonActivity.this.filePathCallback = filePathCallback;
            Intent intent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, fileChooserRequestCode);
                } catch (ActivityNotFoundException e) {
                    // When no app can show the chooser, the callback is dropped and false is
                    // returned, meaning no chooser was opened.
                    WebCommonActivity.this.filePathCallback = null;
                    Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            return true;
        }

        protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), fileChooserRequestCode);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "File Browser"), fileChooserRequestCode);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only at 100 percent are the back and forward icons updated to match the history and
            // the loading dialog closed.
            if (newProgress == 100) {
                if (view.canGoBack()) {
                    backButton.setImageResource(findDrawableId("web_back"));
                } else {
                    backButton.setImageResource(findDrawableId("web_back_grey"));
                }
                if (view.canGoForward()) {
                    forwardButton.setImageResource(findDrawableId("web_forward"));
                } else {
                    forwardButton.setImageResource(findDrawableId("web_forward_grey"));
                }
                cancelLoading();
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Request code 12 is shared by every file-chooser path.
     */
    private int fileChooserRequestCode = 12;
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Builds the Uri array for the newer callback: a multi-item ClipData wins, otherwise the
     * single data string is used; cancelling or getting no data yields null.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == fileChooserRequestCode && filePathCallback != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    // For example, two picked items give an array of length two, filled in
                    // ClipData order.
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (results == null && dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }

            // The result is delivered even when it is null, so the page's file input is never left
            // waiting; the callback is then cleared.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or with no pending callback, are ignored.
        if (fileChooserRequestCode == requestCode) {
            if (null == uploadMessage && null == filePathCallback) return;
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            // The newer array callback takes precedence; the single Uri computed above is used
            // only by the older callback.
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In pay mode orientation changes are ignored; otherwise the view is rebuilt and the
        // current loadUrlStr is reloaded in the new layout.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !isPay) {
            portrait = true;
            rebuildWebView();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !isPay) {
            portrait = false;
            rebuildWebView();
        }
    }

    /**
     * Re-inflates the layout and reruns initView and initData, so the page loads again from
     * loadUrlStr plus extraData with an empty history and a new bridge.
     */
    private void rebuildWebView() {
        if (webView != null) {
            webView.clearCache(true);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        int layoutId = findLayoutId("edf_ui_common_webview");
        setContentView(layoutId);
        Log.e("EDF", "onConfigurationChanged mLoadUrlStr=" + loadUrlStr);
        initView();
        initData();
    }

    /**
     * Updates loadUrlStr and the bar layout before a back or forward move; loadUrlStr takes the
     * URL of the page being left, not the target.
     */
    private void navigateHistory(WebView webView, boolean backOrForward) {
        try {
            WebBackForwardList copyBackForwardList = webView.copyBackForwardList();
            if (copyBackForwardList == null || copyBackForwardList.getSize() == 0) {
                return;
            }
            int currentIndex = copyBackForwardList.getCurrentIndex();
            loadUrlStr = copyBackForwardList.getItemAtIndex(currentIndex).getUrl();
            LogUtils.e(" getBackForwardUrl  loadUrl mLoadUrlStr: " + loadUrlStr);
            Log.e("EDF", "mLoadUrlStr currentIndex =" + currentIndex + " backForwardListSize=" + copyBackForwardList.getSize());

            WebHistoryItem historyItem = null;
            if (backOrForward) {
                // Going back from index 1 in portrait when the launch URL has display_mode
                // restores originalUrl and the bar, and skips the target check.
                if (1 == currentIndex && portrait && !TextUtils.isEmpty(originalUrl) && originalUrl.contains("display_mode")) {
                    loadUrlStr = originalUrl;
                    applyBarLayout(positionBean);
                    return;
                }
                historyItem = copyBackForwardList.getItemAtIndex(currentIndex - 1);
            } else {
                historyItem = copyBackForwardList.getItemAtIndex(currentIndex + 1);
            }
            // An index outside the list gives null here, and the method stops without changing the
            // layout.
            if (historyItem == null) {
                return;
            }
            String backOrForwardUrl = historyItem.getUrl();
            LogUtils.e(" backOrForwardUrl  loadUrl mLoadUrlStr: " + backOrForwardUrl);
            // A target URL containing display_mode reapplies the bar layout.
            if (backOrForwardUrl.contains("display_mode")) {//进入动态布局,刷新UI
                applyBarLayout(positionBean);
            }
        } catch (Exception e) {
            // Any failure while reading the history is printed and ignored, so the navigation
            // itself still goes ahead.
            e.printStackTrace();
        }
    }

    //处理window问题相关代码
    protected void setupWindowFlags() {
        // On Android P and later the status bar is made translucent and the window may draw into
        // the short-edge display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // Between Honeycomb and KitKat the navigation and status bars are hidden without sticky
        // immersion; KitKat and later add IMMERSIVE_STICKY, so a swipe shows the bars only for a
        // short time.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
