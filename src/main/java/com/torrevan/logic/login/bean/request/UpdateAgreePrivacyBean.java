/*
 * An int rather than a boolean, so an unset value is 0, which is not the agreed value 1.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Body of /login/user/agreement/save: 1 agreed.
 */
public class UpdateAgreePrivacyBean extends MRequestBase {
    private int agreeAgreement;

    public void setAgreeAgreement(int agreeAgreement) {
        this.agreeAgreement = agreeAgreement;
    }
}
