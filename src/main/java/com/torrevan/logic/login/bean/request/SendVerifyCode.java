/*
 * Asks for a code for a phone number. type is a plain string, so a value other than LOGIN or BIND
 * is not caught here.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Body of /login/verifyCode/send: type LOGIN or BIND.
 */
public class SendVerifyCode extends MRequestBase {
    private String type;
    private String mobile;

    public SendVerifyCode(String type, String mobile) {
        this.type = type;
        this.mobile = mobile;
    }
}
