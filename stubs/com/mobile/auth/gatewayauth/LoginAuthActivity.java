/*
 * Stand-in: the carrier one-key auth SDK's auth page (see PhoneNumberAuthHelper): the app's custom
 * views registered with the helper, the device's number masked, and the one-key login button. It
 * hands its activity results to the helper's ActivityResultListener.
 */
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoginAuthActivity extends Activity {
    static LoginAuthActivity shown;
    public Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PhoneNumberAuthHelper helper = PhoneNumberAuthHelper.instance;
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        for (AuthRegisterXmlConfig config : helper.xmlConfigs) {
            View view = LayoutInflater.from(this).inflate(config.layoutId, page, false);
            page.addView(view);
            config.delegate.onViewCreated(view);
        }
        // The number is the helper's fixed deviceNumber, not one fetched from the carrier as the
        // SDK does. It is masked so that 13800001234 becomes 138****1234, and a value shorter than
        // four characters throws.
        String number = PhoneNumberAuthHelper.deviceNumber;
        TextView numberView = new TextView(this);
        numberView.setText(number.substring(0, 3) + "****" + number.substring(number.length() - 4));
        page.addView(numberView);
        loginButton = new Button(this);
        loginButton.setText("One-key login");
        loginButton.setOnClickListener(v -> helper.answerLogin());
        page.addView(loginButton);
        setContentView(page);
        shown = this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (PhoneNumberAuthHelper.instance.activityResultListener != null) {
            PhoneNumberAuthHelper.instance.activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
