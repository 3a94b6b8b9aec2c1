/*
 * Opens the user-center and customer-service pages in WebCommonActivity, using URLs held in
 * AppConfig, through a lazily created single instance. Both entry points go through openUrl, which
 * shows a logged-out tip instead when the URL or the login token is empty.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.AppConfig;
import com.torrevan.logic.login.ui.activity.WebCommonActivity;

public class WebPageLauncher {
   private static volatile WebPageLauncher instance;

   private WebPageLauncher() {}

   /**
    * Double-checked locking on a volatile field, so threads share one fully built instance.
    */
   public static WebPageLauncher  getInstance() {
       if (instance == null) {
           synchronized (WebPageLauncher.class) {
               if (instance == null) {
                   instance=new WebPageLauncher();
               }
           }
       }
       return instance;
   }

    public void openUserCenter(Activity activity) {
        openUrl(activity, AppConfig.userCenterUrl);
    }

    public void openCustomerService(Activity activity) {
        openUrl(activity, AppConfig.serviceUrl);
    }
    private void openUrl(Activity activity, String url) {
        if (activity == null) {
            return;
        }
        // An empty URL or token gives the same tip, so the user cannot tell which one is missing.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(AppConfig.token)) {
            ToastUtils.show(activity, activity.getString(GetResUtils.getStringId(activity, "login_logout_tips")));
        } else {
            Intent intent=new Intent(activity, WebCommonActivity.class);
            intent.putExtra("loadUrl", url);
            activity.startActivity(intent);

        }
    }

}
