/*
 * Shows an error screen whose picture depends on a numeric type, with optional title and message
 * text, a close button and, for network errors, a refresh button that retries SDK initialization.
 * Both constructors store their arguments, and initView finds the views and applies them through
 * updateContent before attaching click listeners. Only the five-argument constructor supplies the
 * IGameCallBack that the refresh path needs.
 */
package com.torrevan.logic.login.ui.dialogs;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.SdkInitializer;

public class ErrorTipsDialog extends BaseDialog implements View.OnClickListener {
    private Activity activity;
    private String title;
    private String content;

    private ImageView closeImg;
    private ImageView picImg;
    private TextView contentTv;
    private TextView messageTv;
    private ImageView refreshImg;
    private TextView featureTipView;

    private int type;

    /**
     * Null when built with the four-argument constructor; refresh then does nothing.
     */
    private IGameCallBack<String> callback;

    public ErrorTipsDialog(Activity mActivity, int type, String title, String content) {
        super(mActivity, "ErrorExceptionTipsDialog");
        this.activity = mActivity;
        this.type = type;
        this.title = title;
        this.content = content;
        setLayoutByName("edf_error_message_layout", "edf_error_message_layout");
    }

    public ErrorTipsDialog(Activity mActivity, int type, String title, String content, IGameCallBack<String> callback) {
        super(mActivity, "ErrorExceptionTipsDialog");
        this.activity = mActivity;
        this.type = type;
        this.title = title;
        this.content = content;
        this.callback = callback;
        setLayoutByName("edf_error_message_layout", "edf_error_message_layout");
    }

    @Override
    public void initView() {

        closeImg = findViewId("error_message_close_img");
        picImg = findViewId("error_message_pic_img");
        refreshImg = findViewId("error_message_refresh_img");
        contentTv = findViewId("error_message_content_tv");
        messageTv = findViewId("error_message_tv");
        featureTipView = findViewId("error_message_feature_tv");
        // Content is applied before the listeners are attached; type decides the picture and
        // whether refresh becomes visible.
        updateContent(type, title, content);

        closeImg.setOnClickListener(this);
        refreshImg.setOnClickListener(this);
        featureTipView.setOnClickListener(this);
    }

    /**
     * Portrait uses the full screen width and any other orientation half of it, e.g. a 2400 px
     * wide landscape screen gives a 1200 px window.
     */
    private void updateWindowWidth(Activity mActivity) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 检测横竖屏
        int orientation = mActivity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = mActivity.getResources().getDisplayMetrics().widthPixels;
        } else {
            lp.width = mActivity.getResources().getDisplayMetrics().widthPixels / 2;
        }
        getWindow().setAttributes(lp);
    }

    private void updateContent(int type, String title, String content) {
        // Types: 1 real-name, 2 network, 3 payment, anything else including 4 the generic picture;
        // only type 2 makes refresh visible, and other types keep the layout's visibility.
        if (1 == type) {
            // 实名认证异常
            picImg.setImageResource(GetResUtils.getDrawableId(activity, "error_realname_exception"));
        } else if (2 == type) {
            // 网络异常
            picImg.setImageResource(GetResUtils.getDrawableId(activity, "error_network_exception"));
            refreshImg.setVisibility(View.VISIBLE);
        } else if (3 == type) {
            // 支付功能异常
            picImg.setImageResource(GetResUtils.getDrawableId(activity, "error_pay_exception"));
        } else if (4 == type) {
            picImg.setImageResource(GetResUtils.getDrawableId(activity, "error_exception_tips"));
        } else {
            picImg.setImageResource(GetResUtils.getDrawableId(activity, "error_exception_tips"));
        }
        // Text is replaced only when both title and content are non-empty; if either is empty,
        // both views keep their layout text.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)){
            contentTv.setText(title);
            messageTv.setText(content);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v == closeImg) {
            // 关闭弹框
            DialogManager.getInstance().finishDialog(this, "ErrorExceptionTipsDialog");
        }
        // Refresh retries SDK init only for type 2 with a callback present, and passes that
        // callback on to init. The dialog itself stays open.
        if ((v == refreshImg) && (2 == type) && (null != callback)) {
            // Without network only a toast is shown and init is not retried.
            if (AndroidSystemUtils.isNetworkConnected(activity)) {
                SdkInitializer.init(activity, callback);
            }else {
                toast(activity.getString(findStringId("network_disconnect_tips")));
            }
        }
        // The feature label only writes a debug log entry.
        if (v == featureTipView) {
            LogUtils.d("功能还在开发中...");
        }
    }
}
