/*
 * Asks for one order's payment result. orderId is the only field and stays null until it is set.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Body of /charge/pay/queryResult.
 */
public class PayConsoleBean extends MRequestBase {
    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
