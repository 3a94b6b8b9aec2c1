/*
 * Shows a dialog with the charge-limit detail text rendered as HTML, plus a back icon that reports
 * a tracking event and closes the dialog. The constructor keeps the activity for the text lookup
 * and names the layout. initView binds views by id name, and initData loads the "ChargeLimitTip"
 * text into the web view.
 */
package com.torrevan.plugin.antiaddiction.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;

public class TimeLimitPayDetailsDialog extends BaseDialog implements View.OnClickListener{

    private WebView contentWebView;
    private Activity activity;
    private String detailsTag;
    private ImageView backButton;
    private TextView titleView;
    private TextView contentView;
    public TimeLimitPayDetailsDialog(Activity activity,String tag) {
        super(activity, Constant.TIMELIMITDETAILSDIALOG);
        this.activity = activity;
        detailsTag = tag;
        // The view ids that initView looks up by name must exist in this named layout.
        setLayoutByName("time_limit_pay_details", "time_limit_pay_details");
    }

    /**
     * Only the back icon is handled, and it reports its event before dismissing.
     */
    public void onClick(View view) {
        if(view == backButton){
            CommonUtils.doPointClickData(Constant.CONTEXT,"EV-CK-FSLD-01",null,Constant.USERID);
            dismiss();
        }
    }


    public void initView() {
        backButton = findViewId("pay_details_back");
        backButton.setOnClickListener(this);

        titleView = findViewId("pay_details_title");
        contentView = findViewId("pay_details_content");
        contentWebView = findViewId("pay_tips_details_content");

    }

    public void initData() {
        //获取内容
        String contantTips = ParseTextUtils.getRealnametext(activity,"ChargeLimitTip");
        // Empty text returns early, so the web view stays blank instead of loading an empty
        // document.
        if(TextUtils.isEmpty(contantTips)){
            return;
        }
        contentWebView.loadDataWithBaseURL(null,contantTips,"text/html","utf-8",null);
        contentWebView.getSettings().setTextZoom(100);

    }

    // 不调用父类的onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }
}
