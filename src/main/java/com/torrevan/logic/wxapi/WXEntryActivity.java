package com.torrevan.logic.wxapi;

import com.torrevan.logic.login.ui.activity.LoginContainerActivity;

/**
 * WeChat's entry activity for this app (WeChat answers to {@code <package>.wxapi.WXEntryActivity}):
 * the login container, which hands WeChat's intent to the WeChat login class and gets its
 * response in onResp.
 */
public class WXEntryActivity extends LoginContainerActivity {
}
