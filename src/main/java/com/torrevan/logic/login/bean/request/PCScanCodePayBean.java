/*
 * Has the same shape as PCScanCodeBean plus an orderId. The three fields are set separately, so
 * any setter the caller skips leaves its field null.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Body of /charge/pay/pc/scanCode/preOrder: the state of a PC pay code.
 */
public class PCScanCodePayBean extends MRequestBase {
    private String pcScanCodePayParamStatus;
    private String uuid;
    private String orderId;

    public void setPcScanCodePayParamStatus(String pcScanCodePayParamStatus) {
        this.pcScanCodePayParamStatus = pcScanCodePayParamStatus;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
