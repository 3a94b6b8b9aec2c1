/*
 * Stand-in: the carrier one-key auth SDK's auth page activity (see PhoneNumberAuthHelper); the
 * stand-in shows no page, so it is a plain Activity.
 */
package com.mobile.auth.gatewayauth;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
