/*
 * Unlike the other request bodies it does not extend MRequestBase, so the caller must supply the
 * common part through setCommon.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.https.bean.CommonBean;

/**
 * Body of /login/user/getTipsAgreement. It is sent before init, so its common part is given.
 */
public class GetTipsPrivacyBean {
    private CommonBean common;

    public void setCommon(CommonBean common) {
        this.common = common;
    }
}
