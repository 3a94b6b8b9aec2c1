/*
 * Shows a dialog whose body is caller-supplied HTML rendered in a DWebView, with a confirm button
 * that closes it. The constructor stores the activity, the HTML and an integer tip type, and names
 * the layout. initView then binds the views, loads the HTML and installs a WebViewClient. A tap on
 * a link opens a TimeLimitPayDetailsDialog, and a tap on the confirm button closes the dialog.
 * Both kinds of tap send a click event chosen by the tip type through
 * CommonUtils.doPointClickData, then call onTipReported.
 */
package com.torrevan.plugin.antiaddiction.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;

import wendu.dsbridge.DWebView;

public class TimeLimitPayTipsDialog extends BaseDialog implements View.OnClickListener{

    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private DWebView webView;
    private String contentStr;//需要显示的HTML内容
    /**
     * Chooses which pair of click event ids is reported. Only values 1 to 5 map to an event; any
     * other value reports nothing but still reaches onTipReported.
     */
    private int tipType;
    /**
     * Passed to TimeLimitPayDetailsDialog when a link inside the HTML is tapped.
     */
    private Activity activity;

    public TimeLimitPayTipsDialog(Activity context, String content, int type){
        super(context, Constant.TIMELIMITPAYTIPSDIALOG);
        activity = context;
        contentStr = content;
        tipType = type;
        // Views are later looked up by string id in initView, so each id used there must exist in
        // this layout.
        this.setLayoutByName("time_limit_pay_tips","time_limit_pay_tips");
    }

    /**
     * Overridden with an empty body and no call to super, so the view setup happens in initView
     * instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        titleView = findViewId("pay_tips_title");
        contentView = findViewId("pay_tips_content");
        confirmButton = findViewId("pay_tips_all_btn");
        confirmButton.setOnClickListener(this);
        webView = findViewId("pay_tips_content_webview");

        LogUtils.d("contentStr ==" + contentStr);
        // The HTML is loaded as data with no base URL. setTextZoom(100) then keeps text at normal
        // size whatever the system font scale is.
        webView.loadDataWithBaseURL(null, contentStr, "text/html", "utf-8", null);
        webView.getSettings().setTextZoom(100);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("url == " + url);
                TimeLimitPayDetailsDialog tipDialog = new TimeLimitPayDetailsDialog(activity, "");
                tipDialog.show();

                reportWebLinkClick(tipType);
                return true;
            }
        });
        // Called with the tip type once setup is done. Its body here is empty, so only an override
        // gives it an effect.
        checkLoginState(tipType);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the confirm button has this listener. The dialog is dismissed before its event is
        // reported.
        if (v==confirmButton) {
            this.dismiss();
            reportConfirmClick(tipType);
        }
    }


    public void checkLoginState(int type){
    }

    /**
     * Each type from 1 to 5 maps to its own event id ending in -02, sent with Constant.CONTEXT and
     * Constant.USERID; for example, type 3 sends EV-CK-FSES-02. Other types match no case and only
     * call onTipReported.
     */
    public void reportConfirmClick(int type){
        switch (type){
            case 1:
                CommonUtils.doPointClickData(Constant.CONTEXT, "EV-CK-FSEL-02", null, Constant.USERID);
                break;
            case 2:
                CommonUtils.doPointClickData(Constant.CONTEXT, "EV-CK-FSSS-02", null, Constant.USERID);
                break;
            case 3:
                CommonUtils.doPointClickData(Constant.CONTEXT, "EV-CK-FSES-02", null, Constant.USERID);
                break;
            case 4:
                CommonUtils.doPointClickData(Constant.CONTEXT, "EV-CK-FSSA-02", null, Constant.USERID);
                break;
            case 5:
                CommonUtils.doPointClickData(Constant.CONTEXT, "EV-CK-FSEA-02", null, Constant.USERID);
                break;
        }
        onTipReported(type);
    }

    /**
     * Uses the same mapping as reportConfirmClick, but the ids end in -01, and it runs when a link
     * in the HTML is tapped.
     */
    public void reportWebLinkClick(int type){
        switch (type){
            case 1:
                CommonUtils.doPointClickData(Constant.CONTEXT, "EV-CK-FSEL-01", null, Constant.USERID);
                break;
            case 2:
                CommonUtils.doPointClickData(Constant.CONTEXT, "EV-CK-FSSS-01", null, Constant.USERID);
                break;
            case 3:
                CommonUtils.doPointClickData(Constant.CONTEXT, "EV-CK-FSES-01", null, Constant.USERID);
                break;
            case 4:
                CommonUtils.doPointClickData(Constant.CONTEXT, "EV-CK-FSSA-01", null, Constant.USERID);
                break;
            case 5:
                CommonUtils.doPointClickData(Constant.CONTEXT, "EV-CK-FSEA-01", null, Constant.USERID);
                break;
        }
        onTipReported(type);
    }

    public void onTipReported(int type){

    }


}
