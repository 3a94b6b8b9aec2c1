/*
 * Runs the real-name web page full screen in a bridged web view, with an optional
 * back/forward/refresh bar and a "back to game" control. onCreate sets up the window and calls
 * initViews, which binds views, configures the web view with a JSBridge and loads authUrl.
 * Orientation changes destroy the web view and run initViews again. The web clients, toolbar
 * handlers and layout code share the authUrl, webPosition, barHidden and landscape fields. The
 * page reports token state through updateNoticeView, and file picks return through
 * onActivityResult. onDestroy refreshes the real-name state and then destroys the web view.
 */
package com.torrevan.plugin.antiaddiction.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torrevan.baselib.data.WebViewPositionBean;
import com.torrevan.baselib.utils.AndroidBug5497Workaround;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DevUtil;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.api.AntiAddictionApi;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.JSBridge;

import wendu.dsbridge.DWebView;

public class WebRealNameActivity extends Activity implements View.OnClickListener, JSBridgeBase.JSInterface {
    /**
     * Toolbar settings read by applyWebPosition: a visible value of 1 shows the bar, and a
     * position of 0 puts it at the top while any other value puts it at the bottom.
     */
    private WebViewPositionBean webPosition = null;

    /**
     * Starts as Constant.AUTHURL and is replaced by any navigated URL containing "display_mode";
     * refresh and the rebuild after rotation both load it.
     */
    private String authUrl; //初始化URL
    DWebView webView;
    FrameLayout tokenExpiredLayout;//token超时布局
    Button reLoginButton;//重新登录

    //区分横竖屏
    private Context activityContext;
    /**
     * Set in onConfigurationChanged; navigateHistory reads it when going back to the first history
     * entry.
     */
    private boolean landscape;


    //历史记录栏
    private LinearLayout webUtilsBarLayout, backGameLayout;
    private ImageView backButton, forwardButton, refreshButton;
    /**
     * True when applyWebPosition hid the toolbar; onReceivedError uses it to choose index2.html
     * over index.html.
     */
    private boolean barHidden;

    /**
     * Multi-file callback from onShowFileChooser; the single-Uri uploadMessage comes from the
     * launch helpers. Each is cleared after it delivers, and filePathCallback wins if both are
     * set.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> uploadMessage;
    /**
     * Every chooser launch uses this one code, so onActivityResult can match the result.
     */
    private int fileChooserRequestCode = 20210518;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sets the fullscreen window flag; hideSystemUi also hides navigation once the views are
        // built.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activityContext = this;
        authUrl = Constant.AUTHURL;

        webPosition = new WebViewPositionBean();

        setContentView(GetResUtils.getLayoutId(activityContext, "antiaddiction_realname"));
        applyWebPosition(webPosition);

        initViews();
    }

    /**
     * recreateWebView calls this again after setContentView, so every lookup and listener is
     * redone against the freshly inflated layout.
     */
    private void initViews() {
        webView = findViewById(GetResUtils.getId(activityContext, "addiction_realName"));
        tokenExpiredLayout = findViewById(GetResUtils.getId(activityContext, "addiction_tokenExpired"));
        reLoginButton = findViewById(GetResUtils.getId(activityContext, "addiction_reLogin"));
        reLoginButton.setOnClickListener(this);


        webUtilsBarLayout = findViewById(GetResUtils.getId(activityContext, "login_user_web_ll"));
        backButton = findViewById(GetResUtils.getId(activityContext, "login_user_web_back"));
        backButton.setOnClickListener(this);
        forwardButton = findViewById(GetResUtils.getId(activityContext, "login_user_web_forward"));
        forwardButton.setOnClickListener(this);
        refreshButton = findViewById(GetResUtils.getId(activityContext, "login_user_web_refresh"));
        refreshButton.setOnClickListener(this);
        backGameLayout = findViewById(GetResUtils.getId(activityContext, "login_user_web_back_game"));
        backGameLayout.setOnClickListener(this);
        AndroidBug5497Workaround.assistActivity(this);

        // Runs after all views are bound, because the web clients it installs update the toolbar
        // icons and layout.
        configureWebView();

        // 隐藏系统ui
        hideSystemUi();
    }

    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextZoom(100);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // The later setCacheMode call replaces this one, so pages load with LOAD_NO_CACHE.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The bridge gets this activity as its JSInterface, which is how the page reaches
        // updateNoticeView; user id and real-name state are passed at creation.
        JSBridge jsBridge = new JSBridge(this, webView, this, Constant.USERID, Constant.REAL_NAME_STATE);
        webView.addJavascriptObject(jsBridge, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL loads inside this web view, and returning true keeps other apps from
                // handling it; a "display_mode" URL also becomes authUrl and the layout is
                // reapplied.
                if (url.contains("display_mode")) {
                    authUrl = url;
                    applyWebPosition(webPosition);
                }
                view.loadUrl(url);

                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only DNS, connect and timeout failures switch to a bundled offline page, with
                // about:blank first replacing the failed page; other errors leave the view as is.
                switch (errorCode) {
                    case WebViewClient.ERROR_HOST_LOOKUP:
                    case WebViewClient.ERROR_CONNECT:
                    case WebViewClient.ERROR_TIMEOUT:
                        view.loadUrl("about:blank");
                        if (barHidden) {
                            view.loadUrl("file:///android_asset/local_edf/index2.html");
                        } else {
                            view.loadUrl("file:///android_asset/local_edf/index.html");
                        }
                        break;
                }
            }
        });
        webView.setWebChromeClient(new FileChooserChromeClient());
        // The clients are already installed, but an empty authUrl finishes the activity without
        // loading anything.
        if (TextUtils.isEmpty(authUrl)) {
            finish();
            return;
        }
        webView.loadUrl(authUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so backGameLayout's finish is the only way out.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // There is no return here, so the later checks still run, but none matches the same view.
        if (view == backGameLayout) {//返回游戏
            finish();
        }
        if (view == backButton) {//返回上一页
            // navigateHistory checks the target entry before goBack, so the layout adjusts for
            // "display_mode" pages.
            if (webView.canGoBack()) {
                navigateHistory(webView, true);
                webView.goBack();
            }
            return;
        }

        if (view == forwardButton) {//前进
            if (webView.canGoForward()) {
                navigateHistory(webView, false);
                webView.goForward();
            }
            return;
        }

        if (view == refreshButton) {//刷新
            // Refresh reloads authUrl rather than the current page: the latest recorded
            // "display_mode" URL, or the initial one.
            loadUrlIfConnected(authUrl);
        }

        if (view == reLoginButton) {
            // Sends state 206 with the login-invalid string to the SDK callback and hides the
            // expired-token panel; the activity stays open.
            AntiAddictionManager.getInstance().getAntiCallback().state(206, GetResUtils.getString(activityContext, "login_invalid"));/*登录无效，请重新登录*/
            tokenExpiredLayout.setVisibility(View.GONE);

        }
    }

    //连接网络重新加载
    private void loadUrlIfConnected(String url) {
        // With no connection, a toast is shown and nothing loads; an empty url also loads nothing.
        if (!AndroidSystemUtils.isNetworkConnected(activityContext)) {
            ToastUtils.show(activityContext, activityContext.getString(GetResUtils.getStringId(activityContext, "network_disconnect")));/*无网络连接*/
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void updateNoticeView(int authState) {
        // Called through the JSBridge: 1101 shows the token-expired panel with its re-login
        // button, and any other state hides it.
        if (1101 == authState) {
            tokenExpiredLayout.setVisibility(View.VISIBLE);
        } else {
            tokenExpiredLayout.setVisibility(View.GONE);
        }
    }

    /**
     * If a user token exists, real-name state is queried again before teardown, so changes made on
     * the page reach the SDK.
     */
    @Override
    protected void onDestroy() {
        //在关闭webview的时候也回调一下
        if (!TextUtils.isEmpty(Constant.USER_TOKEN)) {
            //请求实名查询接口，更新数据
            AntiAddictionApi.queryRealName(Constant.CONTEXT, Constant.USER_TOKEN, true);
        }


        if (webView != null) {
            webView.clearCache(true);
            // The page is emptied and history cleared, then the view is detached from its parent
            // before destroy; nulling the field keeps later callbacks from touching a destroyed
            // view.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    //设置布局
    private void applyWebPosition(WebViewPositionBean pos) {
        // Returns early when the toolbar is not bound.
        if (pos == null) {
            return;
        }
        if (webUtilsBarLayout == null) {
            return;
        }
        // A value of 1 shows the bar and clears barHidden; any other value hides it and sets
        // barHidden.
        if (1 == pos.getWebUtilsBarVisible()) {
            webUtilsBarLayout.setVisibility(View.VISIBLE);
            barHidden = false;
        } else {
            webUtilsBarLayout.setVisibility(View.GONE);
            barHidden = true;
        }
        // 用于设置webview和底部工具栏宽高参数
        RelativeLayout.LayoutParams webUtilsBarLayoutLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams webViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // addRule with 0 clears the opposite rule left by an earlier call, so switching position
        // never leaves both parent alignments set. With position 0 the bar is at the top and the
        // web view below it; otherwise the order is reversed.
        if (pos.getWebUtilsBarPosition() == 0) {
            webUtilsBarLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            webUtilsBarLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            webViewLp.addRule(RelativeLayout.ABOVE, 0);
            webViewLp.addRule(RelativeLayout.BELOW, GetResUtils.getId(activityContext, "login_user_web_ll"));
        } else {
            webUtilsBarLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            webUtilsBarLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            webViewLp.addRule(RelativeLayout.BELOW, 0);
            webViewLp.addRule(RelativeLayout.ABOVE, GetResUtils.getId(activityContext, "login_user_web_ll"));
        }
        webUtilsBarLayout.setLayoutParams(webUtilsBarLayoutLp);
        webView.setLayoutParams(webViewLp);

    }

    // 处理后退
    private void navigateHistory(WebView webView, boolean isGoBack) {
        // Exceptions are printed and swallowed, so onClick still goes back or forward afterward.
        try {
            WebBackForwardList history = webView.copyBackForwardList();
            if (history == null || history.getSize() == 0) {
                return;
            }
            WebHistoryItem item = null;
            int cur = history.getCurrentIndex();
            if (isGoBack) {
                // At index 1, going back reaches the first entry; in landscape with a
                // "display_mode" auth URL, the layout is reapplied at once and the entry is not
                // inspected.
                if (cur == 1) {
                    if (landscape && !TextUtils.isEmpty(Constant.AUTHURL) && Constant.AUTHURL.contains("display_mode")) {
                        applyWebPosition(webPosition);
                        return;
                    }
                }
                // Example: at index 3, going back inspects entry 2 and going forward inspects
                // entry 4. The callers already checked canGoBack or canGoForward.
                item = history.getItemAtIndex(cur - 1);
            } else {
                item = history.getItemAtIndex(cur + 1);
            }
            if (item != null) {
                String url = item.getUrl();
                if (url.contains("display_mode")) {
                    applyWebPosition(webPosition);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 通过DevUtil获取resources
     *
     * @return {@link Resources}
     */
    @Override
    public Resources getResources() {
        // Every resource lookup in this activity goes through DevUtil's wrapper around the default
        // resources.
        return DevUtil.getResources(this, super.getResources());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(DevUtil.attachBaseContext(base));
    }

    // 图片处理支持
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handled only for the shared request code, and only while a callback is waiting.
        if (fileChooserRequestCode == requestCode) {
            if (uploadMessage == null && filePathCallback == null) {
                return;
            }
            // A cancel or a missing intent yields null, which still has to be delivered.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The multi-file callback takes priority; handleFileChooserResult builds its own Uri
            // array, so result only feeds uploadMessage.
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    class FileChooserChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 percent, each arrow uses its normal or grey icon depending on whether that
            // direction is possible.
            if (newProgress == 100) {
                if (view.canGoBack()) {
                    backButton.setImageResource(GetResUtils.getDrawableId(activityContext, "web_back"));
                } else {
                    backButton.setImageResource(GetResUtils.getDrawableId(activityContext, "web_back_grey"));
                }
                if (view.canGoForward()) {
                    forwardButton.setImageResource(GetResUtils.getDrawableId(activityContext, "web_forward"));
                } else {
                    forwardButton.setImageResource(GetResUtils.getDrawableId(activityContext, "web_forward_grey"));
                }
            }

            // Runs on every progress update and reapplies the layout while authUrl is a
            // "display_mode" page.
            if (authUrl.contains("display_mode")) {
                applyWebPosition(webPosition);
            }
            super.onProgressChanged(view, newProgress);
        }

        protected void launchImageChooserWithCallback(ValueCallback imageChoseCallback, String name) {
            // Keeps a single-Uri callback, which onActivityResult fills with intent.getData() or
            // null.
            WebRealNameActivity.this.uploadMessage = imageChoseCallback;
            Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
            imageIntent.addCategory(Intent.CATEGORY_OPENABLE);
            imageIntent.setType("image/*");
            WebRealNameActivity.this.startActivityForResult(Intent.createChooser(imageIntent, "File Browser"), fileChooserRequestCode);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Only one chooser can be pending, so a leftover callback first receives null.
            if (WebRealNameActivity.this.filePathCallback != null) {
                WebRealNameActivity.this.filePathCallback.onReceiveValue(null);
                WebRealNameActivity.this.filePathCallback = null;
            }
            WebRealNameActivity.this.filePathCallback = filePathCallback;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // createIntent builds the picker from the page's accept settings; if no activity
                // handles it, the callback is cleared and false tells the web view no chooser
                // opened.
                Intent intent = fileChooserParams.createIntent();
                try {
                    WebRealNameActivity.this.startActivityForResult(intent, fileChooserRequestCode);
                } catch (ActivityNotFoundException e) {
                    WebRealNameActivity.this.filePathCallback = null;
                    Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            return true;
        }

        protected void launchCaptureChooser(ValueCallback<Uri> imageChoseCallback, String acceptType, String capture) {
            uploadMessage = imageChoseCallback;
            Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
            imageIntent.addCategory(Intent.CATEGORY_OPENABLE);
            imageIntent.setType("image/*");
            startActivityForResult(Intent.createChooser(imageIntent, "File Browser"), fileChooserRequestCode);
        }

        protected void launchImageChooser(ValueCallback<Uri> imageChoseCallback) {
            uploadMessage = imageChoseCallback;
            Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
            imageIntent.addCategory(Intent.CATEGORY_OPENABLE);
            imageIntent.setType("image/*");
            startActivityForResult(Intent.createChooser(imageIntent, "File Chooser"), fileChooserRequestCode);
        }
    }

    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == fileChooserRequestCode && filePathCallback != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Example: picking two files gives a ClipData with 2 items, so a 2-element array
                // is built; a non-null data string then replaces it with a single Uri. A cancel or
                // no intent delivers null.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            filePathCallback.onReceiveValue(results);
            // Cleared after delivery so the next chooser starts fresh.
            filePathCallback = null;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only portrait and landscape trigger a rebuild; other orientation values change nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.landscape = false;
            recreateWebView();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.landscape = true;
            recreateWebView();
        }
    }

    /**
     * After the old view is destroyed, setContentView inflates a new one and initViews reloads
     * authUrl, so only that URL survives the rebuild.
     */
    private void recreateWebView() {
        if (webView != null) {
            webView.clearCache(true);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        setContentView(GetResUtils.getLayoutId(activityContext, "antiaddiction_realname"));
        Log.e("EDF", "onConfigurationChanged mLoadUrlStr=" + authUrl);
        initViews();
    }

    protected void hideSystemUi() {

        // 隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
