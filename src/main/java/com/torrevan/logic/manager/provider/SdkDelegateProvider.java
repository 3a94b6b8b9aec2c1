/*
 * Supplies the SdkDelegate that SDK calls go through, which here is always the EdfSDKManager
 * singleton.
 */
package com.torrevan.logic.manager.provider;

import com.torrevan.logic.manager.SdkDelegate;
import com.torrevan.logic.manager.impl.EdfSDKManager;

/**
 * Hands SdkApiManager the implementation behind its calls.
 */
public class SdkDelegateProvider {

    public static SdkDelegate getDelegate() {
        return EdfSDKManager.getInstance();
    }
}
