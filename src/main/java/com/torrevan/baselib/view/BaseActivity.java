/*
 * Base for SDK activities: mActivity points at the activity itself after onCreate, view, layout,
 * string and drawable ids are looked up by name through GetResUtils, and toasts go through
 * ToastUtils. onCreate calls neither initView nor initData; subclasses decide when to.
 */
package com.torrevan.baselib.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;

/**
 * An SDK screen: resources by name, a toast, and the initView/initData steps.
 */
public abstract class BaseActivity extends Activity {
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only after super.onCreate, so it is null until this onCreate has run.
        mActivity = this;
    }

    public abstract void initView();

    public abstract void initData();

    protected View findViewId(String name) {
        return findViewById(GetResUtils.getId(this, name));
    }

    protected int findLayoutId(String name) {
        return GetResUtils.getLayoutId(this, name);
    }

    protected int findStringId(String name) {
        return GetResUtils.getStringId(this, name);
    }

    protected int findDrawableId(String name) {
        return GetResUtils.getDrawableId(this, name);
    }

    protected void toast(String text) {
        ToastUtils.show(this, text);
    }
}
