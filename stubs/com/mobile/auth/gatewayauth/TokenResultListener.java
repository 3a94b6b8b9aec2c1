/*
 * Stand-in: the carrier one-key auth SDK's token answer (see PhoneNumberAuthHelper).
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String json);

    void onTokenFailed(String json);
}
