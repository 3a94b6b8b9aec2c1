/*
 * Built empty and filled through setters. The uuid and pcScanCodeLoginStatus are plain strings,
 * and nothing here checks them against a fixed set.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Body of /login/pc/scanCode/login: the state of a PC login code.
 */
public class PCScanCodeBean extends MRequestBase {
    private String pcScanCodeLoginStatus;
    private String uuid;

    public void setPcScanCodeLoginStatus(String pcScanCodeLoginStatus) {
        this.pcScanCodeLoginStatus = pcScanCodeLoginStatus;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
