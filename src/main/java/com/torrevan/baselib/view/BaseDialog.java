/*
 * Base for titleless, non-cancelable dialogs with a transparent window. Subclasses call
 * setLayoutByName to pick a portrait or landscape layout by resource name, which then runs their
 * initView and initData hooks. onCreate registers the dialog with DialogManager under its name, so
 * its show time is tracked until finishDialog is called with that name. Helpers resolve views and
 * resources by name against the owning activity.
 */
package com.torrevan.baselib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;

public abstract class BaseDialog extends Dialog {
    private Activity mActivity;
    private String dialogName;
    /**
     * Time of the last accepted click in ms; 0 lets the first click through.
     */
    private long lastClick = 0;

    public BaseDialog(Activity context, String name) {
        super(context);
        // requestWindowFeature has to come before any content is set, so it runs here in the
        // constructor.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        this.mActivity = context;
        this.dialogName = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog runs onCreate on the first show, so registration and timing start then, not at
        // construction.
        DialogManager.getInstance().addDialog(mActivity, this, dialogName);

    }

    public void setLayoutByName(String vName, String hName) {
        if (!isLandscape()) {
            setContentView(GetResUtils.getLayoutId(mActivity, vName));
        } else {
            setContentView(GetResUtils.getLayoutId(mActivity, hName));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // The hooks run after setContentView so views of the chosen layout can be found.
        initView();
        initData();
    }

    /**
     * 是否横屏
     */
    public boolean isLandscape() {
        Configuration mConfiguration = mActivity.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        return (ori == Configuration.ORIENTATION_LANDSCAPE);
    }

    public abstract void initView();

    public abstract void initData();

    public void toast(String txt) {
        ToastUtils.show(mActivity, txt);
    }

    /**
     * Clicks at 5000, 5800 and 6100 ms give true, false, true: only accepted clicks move
     * lastClick, and gaps up to 1000 ms are rejected.
     */
    protected boolean isNotFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClick <= 1000) {
            return false;
        }
        lastClick = System.currentTimeMillis();

        return true;

    }

    protected <T> T findViewId(String id) {
        return (T) findViewById(GetResUtils.getId(mActivity, id));
    }

    protected int findStringId(String id) {
        return GetResUtils.getStringId(mActivity, id);
    }

    protected int findColorId(String id) {
        return GetResUtils.getColorId(mActivity, id);
    }

    protected int findDrawableId(String id) {
        return GetResUtils.getDrawableId(mActivity, id);
    }
}
