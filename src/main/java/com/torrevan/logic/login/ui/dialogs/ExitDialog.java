/*
 * Confirms leaving the game: cancel records a click event and closes the dialog, while confirm
 * clears stored state and ends the process.
 */
package com.torrevan.logic.login.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.ui.activity.WebCommonActivity;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.eventlog.StatisticsTools;

public class ExitDialog extends BaseDialog implements View.OnClickListener {
    Button cancelButton;
    Button confirmButton;

    private final Activity activity;
    public ExitDialog(Activity activity) {
        super(activity, "ExitDialog");
        this.activity = activity;
        setLayoutByName("edf_exit_dialog", "edf_exit_dialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by resource ID looked up by name, not by the button fields.
        if(v.getId() == GetResUtils.getId(activity, "edf_exit_cancel_btn")) {
            // Sends the click event "EV-CK-LGAE-02" with Constant.USERID before the dialog closes.
            CommonUtils.doPointClickData(activity, "EV-CK-LGAE-02", null, Constant.USERID);
            onExitClick();

            dismiss();
        } else if(v.getId() == GetResUtils.getId(activity, "edf_exit_confirm_btn")) {

            // 清除防沉迷数据
            AntiAddictionManager.getInstance().clear(activity);
            AppConfig.clear();
            // 停止统计服务
            StatisticsTools.exit();
            onExitClick();

            // exit(0) ends the whole process, so the clearing and StatisticsTools.exit() must come
            // before it; no dismiss is needed.
            System.exit(0);

        }
    }

    /**
     * Opens WebCommonActivity with the URL in the "loadUrl" extra.
     */
    private void openWebPage(String url){
        Intent intent = new Intent(activity, WebCommonActivity.class);
        intent.putExtra("loadUrl", url);
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        cancelButton = findViewId( "edf_exit_cancel_btn");
        confirmButton = findViewId( "edf_exit_confirm_btn");
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    private void onExitClick(){

    }
}
