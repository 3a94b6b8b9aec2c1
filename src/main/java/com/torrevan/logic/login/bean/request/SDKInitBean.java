/*
 * Gathers the device ids and user agent into one body that cannot change after construction: the
 * constructor sets all nine fields and there are no setters. An id the device cannot give must
 * still be passed, as null or empty. All nine parameters are strings, so swapped arguments compile
 * without error.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Body of /login/user/init and /login/user/activation/report: the device's ids.
 */
public class SDKInitBean extends MRequestBase {
    private String imsi;
    private String oaid;
    private String uuid;
    private String imei;
    private String androidId;
    private String aaid;
    private String idfa;
    private String idfv;
    private String userAgent;

    public SDKInitBean(String imsi, String oaid, String uuid, String imei, String androidId, String aaid,
                       String idfa, String idfv, String userAgent) {
        this.imsi = imsi;
        this.oaid = oaid;
        this.uuid = uuid;
        this.imei = imei;
        this.androidId = androidId;
        this.aaid = aaid;
        this.idfa = idfa;
        this.idfv = idfv;
        this.userAgent = userAgent;
    }

    /**
     * Only the OAID and IMEI can be read back. The other ids are set once and never read in this
     * class.
     */
    public String getOaid() {
        return oaid;
    }

    public String getImei() {
        return imei;
    }
}
