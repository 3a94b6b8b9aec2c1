/*
 * Stand-in: the carrier one-key auth SDK's hook for a custom view on its auth page (see
 * PhoneNumberAuthHelper).
 */
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

/**
 * The SDK's delegate also offers findViewById.
 */
public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
