/*
 * A title-less dialog whose content is the layout named edf_loading_dialog, found by name at run
 * time.
 */
package com.torrevan.baselib.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.torrevan.baselib.utils.GetResUtils;

/**
 * The spinner shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity);
        // Must come before setContentView; Android rejects a window feature requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(GetResUtils.getLayoutId(activity, "edf_loading_dialog"));
    }
}
