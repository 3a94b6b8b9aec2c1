/*
 * Activity with one checkbox and a close button, whose views are looked up by resource name
 * through GetResUtils. Toggling the box updates three things in one step: DebugHelper's debug
 * state, the in-memory gray flag and its stored copy. This keeps the current run and a later init
 * in agreement. The close button only finishes the activity.
 */
package com.torrevan.logic.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;

/**
 * Debug panel: switches requests between the live and the gray hosts for this run. The gray flag
 * (ConstantUtils.isGrayVersion, sent with the requests' common values) is stored and read back by
 * the next init; the host itself then follows the game's debug flag again.
 */
public class DebugPanelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GetResUtils.getLayoutId(this, "edf_debug_panel"));
        CheckBox gray = findViewById(GetResUtils.getId(this, "edf_debug_gray"));
        // The starting state comes from DebugHelper's debug flag, not from the stored gray value,
        // so the box can open in a state that differs from what was last saved.
        gray.setChecked(DebugHelper.getInstance().isDebugOn());
        gray.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DebugHelper.getInstance().setDebugValues(DebugPanelActivity.this, isChecked);
                ConstantUtils.isGrayVersion = isChecked;
                // Saved as a boolean under key grayversion in file edfdeviceids, where a later
                // init reads it back.
                SharedPreferencesUtils.saveValueToXML(DebugPanelActivity.this, "edfdeviceids", "grayversion", isChecked);
            }
        });
        findViewById(GetResUtils.getId(this, "edf_debug_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
