/*
 * A two-button float-icon dialog that always closes itself first and then reports cancel or
 * confirm to an optional FloatCallback.
 */
package com.torrevan.logic.login.ui.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.DialogManager;

public class FloatDialog extends BaseDialog implements View.OnClickListener {

    private Button cancelButton;
    private Button confirmButton;

    private final Activity activity;
    private FloatCallback callback;
    /**
     * Registers under the tag "ConfirmDialog", the same tag onClick passes to finishDialog.
     */
    public FloatDialog(Activity activity) {
        super(activity, "ConfirmDialog");
        this.activity =activity;
        setLayoutByName("edf_float_dialog", "edf_float_dialog");
    }

    public FloatDialog(Activity mActivity, FloatCallback callback) {
        super(mActivity, "ConfirmDialog");
        this.activity = mActivity;
        setLayoutByName("edf_float_dialog", "edf_float_dialog");
        this.callback = callback;
    }

    @Override
    public void initView() {
        cancelButton = findViewId( "edf_float_dialog_cancel_btn");
        confirmButton = findViewId( "edf_float_dialog_confirm_btn");
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Any click reaching this listener finishes the dialog before the callback runs, whichever
        // view was clicked; without a callback nothing else happens.
        DialogManager.getInstance().finishDialog(FloatDialog.this, "ConfirmDialog");
        if (v == cancelButton) {
            if (callback != null){
                callback.onCancel();
            }
        } else if (v == confirmButton) {
            if (callback != null){
                callback.onConfirm();
            }
        }
    }

    /**
     * 浮标弹框按钮回调
     */
    public interface FloatCallback {
        /**
         * Unlike ConfirmDialog's callback, onConfirm here declares no checked exception.
         */
        void onConfirm();
        void onCancel();
    }
}
