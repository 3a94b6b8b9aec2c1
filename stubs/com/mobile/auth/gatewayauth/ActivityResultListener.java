/*
 * Stand-in: the carrier one-key auth SDK's activity result hook (see PhoneNumberAuthHelper).
 */
package com.mobile.auth.gatewayauth;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
