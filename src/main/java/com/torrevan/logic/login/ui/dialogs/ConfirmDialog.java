/*
 * A two-button confirm dialog that closes itself through DialogManager on either button and then
 * reports the choice to an optional ConfirmCallback.
 */
package com.torrevan.logic.login.ui.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.DialogManager;

import org.json.JSONException;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    private Button cancelButton;
    private Button confirmButton;

    private final Activity activity;
    private ConfirmCallback callback;
    /**
     * Without a callback, both buttons only close the dialog.
     */
    public ConfirmDialog(Activity activity) {
        super(activity, "ConfirmDialog");
        this.activity =activity;
        setLayoutByName("edf_confirm_dialog", "edf_confirm_dialog");
    }

    public ConfirmDialog(Activity mActivity, ConfirmCallback callback) {
        super(mActivity, "ConfirmDialog");
        this.activity = mActivity;
        setLayoutByName("edf_confirm_dialog", "edf_confirm_dialog");
        this.callback = callback;
    }

    @Override
    public void initView() {
        cancelButton = findViewId( "edf_confirm_dialog_cancel_btn");
        confirmButton = findViewId( "edf_confirm_dialog_confirm_btn");
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference to the views found in initView, so initView must have
        // run before any click arrives.
        if(v == cancelButton) {
            DialogManager.getInstance().finishDialog(this, "ConfirmDialog");
            if(callback != null){
                callback.onCancel();
            }
        } else if(v == confirmButton) {
            DialogManager.getInstance().finishDialog(this, "ConfirmDialog");
            if(callback != null){
                // A JSONException from onConfirm is caught and printed here; the dialog has
                // already been finished by then.
                try {
                    callback.onConfirm();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 确认弹框按钮回调
     */
    public interface ConfirmCallback {
        /**
         * May throw JSONException, which onClick catches, so implementations can parse JSON
         * without their own try block.
         */
        void onConfirm() throws JSONException;
        void onCancel();
    }
}
